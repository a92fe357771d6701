package br.linx.dmscore.util.takepicture

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.provider.MediaStore

object CameraUtil {
	/**
	 * Abre a câmera para gravar a foto em [uri]; o resultado volta em onActivityResult com
	 * [requestCode]. Com [builtIn], usa o app de câmera do sistema quando houver um.
	 */
	@JvmStatic
	fun takePicture(activity: Activity, uri: Uri, requestCode: Int, builtIn: Boolean) {
		val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
		if (builtIn) {
			activity.packageManager.queryIntentActivities(intent, 0)
					.firstOrNull { it.activityInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 }
					?.let { intent.setClassName(it.activityInfo.packageName, it.activityInfo.name) }
		}
		activity.startActivityForResult(intent, requestCode)
	}
}
