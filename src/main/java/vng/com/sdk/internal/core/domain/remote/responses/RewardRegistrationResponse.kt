/*
 * Wraps a reward-registration reply whose message comes as a language-keyed map. getData picks the
 * entry for the resolved device language, then falls back to "en", then defaultMessage(), then an
 * empty string.
 */
package vng.com.sdk.internal.core.domain.remote.responses

import com.google.gson.annotations.SerializedName
import vng.com.sdk.internal.core.PassManager
import vng.com.sdk.internal.core.helper.extensions.hasText
import vng.com.sdk.internal.core.helper.locale.LocaleResolver

data class RewardRegistrationResponse(
    @SerializedName("returnMessageInLang")
    var returnMessageInLang: HashMap<String,String>? = null
) : BaseResponse<String>() {

    override fun isSuccess(): Boolean {
        // getData() runs here, so the locale is resolved on every check. Any code passes when some
        // fallback message has text.
        return code == 1 || code == -21 || code == -22 || code == 432 || getData().hasText()
    }

    override fun getData(): String {
        val constants = PassManager.instance.gameConfig
        val localeResolver = LocaleResolver(constants)
        val language = localeResolver.resolve(PassManager.instance.contextSDK)
        return (returnMessageInLang?.get(language) ?: (returnMessageInLang?.get("en") ?: defaultMessage())) ?: ""
    }
}
