package br.linx.dmscore.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context

object MediaUtil {
	/**
	 * True quando o sistema informa pouca memória livre; um app de câmera externo pode então
	 * encerrar este processo enquanto tira a foto.
	 */
	@JvmStatic
	fun isLowMemory(activity: Activity): Boolean {
		val activityManager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
		val memoryInfo = ActivityManager.MemoryInfo()
		activityManager.getMemoryInfo(memoryInfo)
		return memoryInfo.lowMemory
	}
}
