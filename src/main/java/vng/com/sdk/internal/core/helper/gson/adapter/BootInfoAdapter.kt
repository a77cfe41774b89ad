/*
 * Stores and restores a BootInfo. serialize writes each field through the context under its
 * response key. deserialize hands the element to a fresh BootInfoResponseAdapter and takes the
 * result's getData, so a stored copy gets the same per-section tolerance as a live response.
 */
package vng.com.sdk.internal.core.helper.gson.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import vng.com.sdk.internal.core.data.models.BootInfo
import vng.com.sdk.internal.core.domain.remote.responses.BootInfoResponse

/**
 * Keeps a [BootInfo] in the Bootstrap answer's own shape (bann, notify, local_push, login_channel,
 * appsflyer, translate, vn_policy_13, secure_account_status), so a stored copy reads back through
 * the same [BootInfoResponseAdapter] as a fresh answer.
 */
internal class BootInfoAdapter : JsonSerializer<BootInfo>, JsonDeserializer<BootInfo> {

    override fun serialize(src: BootInfo, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonObject().apply {
            // context.serialize turns a null field into JSON null, which the reader's unwrap maps
            // back to a null section.
            add("bann", context.serialize(src.bann))
            add("notify", context.serialize(src.notifySetting))
            add("local_push", context.serialize(src.localPush))
            add("login_channel", context.serialize(src.loginChannel))
            add("appsflyer", context.serialize(src.appsflyer))
            add("translate", context.serialize(src.translate))
            add("vn_policy_13", context.serialize(src.policy13))
            // Written as a plain number, which the reader's number helper reads back; a missing
            // value reads back as 0.
            addProperty("secure_account_status", src.secureAccountStatus)
        }
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): BootInfo {
        // BootInfoResponse::class.java is passed only as the type argument; the context is reused,
        // so nested sections go through the same Gson setup.
        return BootInfoResponseAdapter().deserialize(json, BootInfoResponse::class.java, context).getData()
    }
}
