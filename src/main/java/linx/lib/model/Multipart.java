/*
 * Holds the operation mode, image name and image Uri for one multipart item.
 */
package linx.lib.model;

import android.net.Uri;

public class Multipart {
	
	protected ModoOperacao mode;
	protected String imageName;
	protected Uri imageUri;
	
	public ModoOperacao getMode() { return mode; }
	public String getImageName() { return imageName; }
	public Uri getImageUri() { return imageUri; }
	
	public void setMode(ModoOperacao mode) { this.mode = mode; }
	/**
	 * The string goes through ModoOperacao.fromString, so an unknown code such as "X" leaves mode
	 * null instead of failing.
	 */
	public void setMode(String mode) { this.mode = ModoOperacao.fromString(mode); }
	public void setImageName(String name) { this.imageName = name; }
	public void setImageUri(Uri uri) { this.imageUri = uri; }
	
	@Override
	public String toString() {
		return "Multipart [mode=" + mode + ", imageName=" + imageName
				+ ", imageUri=" + imageUri + "]";
	}

}
