/*
 * Holds an error message and numeric code, defaulting to an empty message and code 0.
 */
package com.quadeno.passsdk_unity_wrapper.model

class PassError(error: Error?) {
    private var message: String = error?.message ?: ""
    private var code: Int = 0

    constructor (error: Error?, code: Int): this(error) {
        this.code = code
    }
}
