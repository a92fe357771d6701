/*
 * Sets the action bar icon from a company code: "SZK" and "MIT" each get their own logo, and any
 * other code gets the fallback logo.
 */
package linx.lib.util;

import android.app.ActionBar;

import linx.lib.R;

public class BandeiraActionbarUtil {
    
    public static final String BANDEIRA_MITSUBISHI = "MIT";
    public static final String BANDEIRA_SUZUKI = "SZK";
	
    public static void setBandeiraActionbar(ActionBar bar, String codEmpresa) {
    	int logo;
    	// The code is the receiver of equals, so a null code throws NullPointerException.
    	if(codEmpresa.equals(BANDEIRA_SUZUKI)){
    		logo = R.drawable.szk_logo;
    	}else if(codEmpresa.equals(BANDEIRA_MITSUBISHI)){
    		logo = R.drawable.mit_logo;
    	}else{
    		logo = R.drawable.hibrido_logo;
    	}
    	bar.setIcon(logo);
	}
}
