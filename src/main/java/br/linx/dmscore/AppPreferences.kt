package br.linx.dmscore

import android.content.Context
import android.content.SharedPreferences

/**
 * Session values of the dmscore services (token, user, monitor SQL id, check-in field lists),
 * kept in a private SharedPreferences file so they outlive the process. The application class
 * calls init(Context) once in onCreate, before any value is read or written.
 */
object AppPreferences {

    private const val ARQUIVO = "br.linx.dmscore.preferences"
    private const val ID_SEQ_MONITOR_SQL = "id_seq_monitor_sql"

    private var preferencias: SharedPreferences? = null

    @JvmStatic
    fun init(context: Context) {
        preferencias = context.applicationContext.getSharedPreferences(ARQUIVO, Context.MODE_PRIVATE)
    }

    private val prefs: SharedPreferences
        get() = preferencias ?: throw IllegalStateException("AppPreferences.init(Context) não foi chamado.")

    private fun texto(chave: String): String? = prefs.getString(chave, null)

    private fun guardar(chave: String, valor: String?) = prefs.edit().putString(chave, valor).apply()

    var token: String?
        get() = texto("token")
        set(value) = guardar("token", value)

    var token_type: String?
        get() = texto("token_type")
        set(value) = guardar("token_type", value)

    /** Lifetime of the token in seconds. */
    var expires_token_in: Long
        get() = prefs.getLong("expires_token_in", 0)
        set(value) = prefs.edit().putLong("expires_token_in", value).apply()

    var username: String?
        get() = texto("username")
        set(value) = guardar("username", value)

    var password: String?
        get() = texto("password")
        set(value) = guardar("password", value)

    var cod_user: String?
        get() = texto("cod_user")
        set(value) = guardar("cod_user", value)

    var monitor_sql: Boolean
        get() = prefs.getBoolean("monitor_sql", false)
        set(value) = prefs.edit().putBoolean("monitor_sql", value).apply()

    var id_seq_monitor_sql: Long?
        get() = if (prefs.contains(ID_SEQ_MONITOR_SQL)) prefs.getLong(ID_SEQ_MONITOR_SQL, 0) else null
        set(value) {
            if (value == null) prefs.edit().remove(ID_SEQ_MONITOR_SQL).apply()
            else prefs.edit().putLong(ID_SEQ_MONITOR_SQL, value).apply()
        }

    /** JSON of the check-in field lists (CarregamentoCamposCheckinActivity sets them statically). */
    @JvmStatic
    var tipos_veiculos: String?
        get() = texto("tipos_veiculos")
        set(value) = guardar("tipos_veiculos", value)

    @JvmStatic
    var tipos_servicos: String?
        get() = texto("tipos_servicos")
        set(value) = guardar("tipos_servicos", value)

    @JvmStatic
    var itens_checklist_categorias: String?
        get() = texto("itens_checklist_categorias")
        set(value) = guardar("itens_checklist_categorias", value)
}
