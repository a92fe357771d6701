/*
 * Connects the dialog's search field to the PGS adapter's filter. Each keystroke re-filters the
 * list and hands the total-count view to fillTotalItems, and closing the field calls clearSearch.
 */
package br.com.belrelia.pgs

import android.app.AlertDialog
import android.widget.SearchView
import android.widget.TextView
import br.com.belrelia.R
import br.linx.dmscore.views.pgs.PGSAdapter

class UpdateQuerySearch(
    val dialog: AlertDialog,
    val adapter: PGSAdapter,

    // receives the view that shows the total of filtered items
    val fillTotalItems: (TextView) -> Unit,
    val clearSearch: () -> Unit
) : SearchView.OnQueryTextListener {

    init {
        // If the dialog has no search_pgs view, findViewById returns null and neither listener is
        // attached.
        dialog.findViewById<SearchView>(R.id.search_pgs)?.apply {
            setOnQueryTextListener(this@UpdateQuerySearch)
            setOnCloseListener {
                clearSearch()
                // Returning false keeps SearchView's default close behaviour of clearing and
                // collapsing the field.
                false
            }
        }
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        adapter.filter.filter(query)
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        adapter.filter.filter(newText)
        fillTotalItems(dialog.findViewById(R.id.totalSearch))
        return true
    }
}
