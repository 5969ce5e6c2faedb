package support.util.common

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel this build was made for: the manifest's UMENG_CHANNEL meta-data. */
object ChannelUtil {
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // A build without meta-data, or without this key, yields an empty string and never null.
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }
}
