package hu.syvedex.syvedex_lib.network.model

import androidx.annotation.Keep

@Keep
class SettingsResponse {
    var data: SettingsData? = null
        set(value) {}

    /**
     * In each nested class, id is only a constructor parameter, not a property, so it cannot be
     * read afterwards.
     */
    class SettingsData {
        class SettingsItem(id: Int, val displayName: String, val value: String)

        class SettingsChoice(id: Int, val displayName: String, val value: String)

        class SettingsEntry(id: Int, val displayName: String, val value: String)

        class SettingsOption(id: Int, val displayName: String, val value: String)
    }
}
