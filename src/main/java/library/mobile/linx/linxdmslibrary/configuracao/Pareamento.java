/*
 * Implements the network-task completion callback with an empty body, so finished tasks cause
 * nothing here.
 */
package library.mobile.linx.linxdmslibrary.configuracao;

import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.Service;

public class Pareamento implements OnPostTaskListener {
    @Override
    public void onTaskFinished(String name, Object result, Service.Operation operation, boolean success) {

    }
}
