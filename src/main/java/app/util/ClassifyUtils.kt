/*
 * Gathers stand-alone helpers that compile into one ClassifyUtils class for Java callers: storage
 * scans that walk folders to a depth limit, fill CacheFile lists and sum bytes, size formatting,
 * host and IPv6 canonicalization, raw-resource line loading, APK label and icon lookup, device
 * queries, stream-closing helpers and coroutine bridges for Retrofit calls. The wildcard scan uses
 * countSlashes, getPathSegment and matchWildcard to prune folders before it descends into them.
 * toCanonicalHost uses decodeIpv6 to parse literals into 16 bytes. Shared state is small:
 * getSdcardPath caches the storage root in externalStoragePath, and loadRawResource, forEachLine,
 * getApkLabel and getApkIcon need CleanDispatcher.appContext set first or they return early or
 * fall back. Many of the file and system helpers catch their own exceptions and print them,
 * returning an empty, zero or null result instead.
 */
@file:JvmName("ClassifyUtils")

package app.util

import android.app.ActivityManager
import android.app.PendingIntent
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import app.clean.model.AppPackageCache
import app.clean.model.CacheFile
import app.clean.model.CleanDispatcher
import app.clean.model.CleanItem
import app.clean.model.ManagerConsumer
import app.clean.model.PathListener
import app.filter.TaskInfo
import app.root.ContextHolder
import okio.Buffer
import okio.BufferedSink
import okio.BufferedSource
import okio.Okio
import okio.Sink
import okio.Source
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlinx.coroutines.suspendCancellableCoroutine
import rubbish.label.RubbishLabel
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.IDN
import java.net.InetAddress
import java.net.Socket
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.reflect.KClass
import kotlin.jvm.javaObjectType as boxedJavaType

@JvmField
var appName: String? = null

@JvmField
var appVersion: String? = null

@JvmField
var appChannel: String? = null

/**
 * 缓存的外部存储根目录
 */
@JvmField
var externalStoragePath: String? = null

/**
 * 将任务状态映射为状态码
 *
 * @param d
 * @return
 */
fun mapStatusCode(d: TaskInfo?): Int {
    // Returns -1 for a null task. Otherwise fails is checked first, so fails 1, 2, 3, 4, 5 and 6
    // map to 4, 5, 7, 6, 11 and 12, whatever allowed or maxRetries hold.
    var statusCode = -1
    if (d != null) {
        statusCode = if (1 == d.fails) {
            4
        } else if (2 == d.fails) {
            5
        } else if (4 == d.fails) {
            6
        } else if (3 == d.fails) {
            7
        } else if (5 == d.fails) {
            11
        } else if (6 == d.fails) {
            12
        } else if (d.allowed) {
            // Reached only when fails is none of 1 to 6: allowed gives 8, then maxRetries == 1
            // gives 9, and everything else gives 10. So fails 0 with allowed false and maxRetries
            // 3 yields 10.
            8
        } else if (1 == d.maxRetries) {
            9
        } else {
            10
        }
    }
    return statusCode
}

/**
 * 取非负余数
 */
fun positiveMod(a: Int, b: Int): Int {
    // Kotlin's % keeps the sign of a, so a negative remainder is lifted by one b: positiveMod(-7,
    // 3) sees -1 and returns 2. Expects b > 0; b == 0 throws ArithmeticException.
    val mod = a % b
    return if (mod < 0) mod + b else mod
}

/**
 * 差值取非负余数
 */
fun differenceModulo(a: Int, b: Int, c: Int): Int {
    // Reducing both operands first keeps the subtraction inside (-c, c), so it cannot overflow
    // even for Int extremes; the outer call folds it back into [0, c). Example a = 2, b = 5, c =
    // 7: 2 - 5 = -3, which becomes 4.
    return positiveMod(positiveMod(a, c) - positiveMod(b, c), c)
}

/**
 * 读取文件内容后去空格
 * @param path
 * @return
 */
@Throws(IOException::class)
fun readFileToString(path: String): String {
    val file = File(path)
    var reader: FileReader? = null
    var str = ""
    try {
        // The file is read in 128-char chunks into a builder until read returns -1. The text is
        // then trimmed of every leading and trailing char up to and including the space, which
        // also strips newlines and control chars.
        reader = FileReader(file)
        val c = CharArray(128)
        Arrays.fill(c, ' ')
        val builder = StringBuilder()
        do {
            val count = reader.read(c, 0, c.size)
            if (count > 0) {
                builder.append(c, 0, count)
            } else {
                break
            }
        } while (true)
        str = builder.toString().trim { it <= ' ' }
    } catch (e: IOException) {
        // A missing or unreadable file (any IOException, including FileNotFoundException from the
        // constructor) and an IllegalArgumentException both yield an empty string after closing.
        // Any other Throwable is rethrown after closing.
        reader?.close()
        return ""
    } catch (e: IllegalArgumentException) {
        reader?.close()
        return ""
    } catch (e: Throwable) {
        reader?.close()
        throw e
    }
    reader?.close()
    return str
}

/**
 * 返回外部存储根目录,未挂载时返回 "/sdcard"
 */
fun getSdcardPath(): String {
    // The root is cached only once storage reports mounted. While storage is unmounted, the
    // literal fallback is returned but not stored, so a later call retries the lookup.
    if (externalStoragePath == null && Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        externalStoragePath = Environment.getExternalStorageDirectory().absolutePath
    }
    return externalStoragePath ?: "/sdcard"
}

/**
 * 是否是荣耀设备
 * @return
 */
val isHonorDevice: Boolean
    get() = Build.BRAND.equals("HONOR", ignoreCase = true)

/**
 * 探测能否有权限查看使用情况
 * @return
 */
val hasUsageStatsAccess: Boolean
    get() {
        try {
            val time = System.currentTimeMillis()
            val usm = ContextHolder.context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
            // Asks for usage stats from time 0 to now; a non-empty list means usage access was
            // granted, while an empty or null list means it was not.
            val stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, time)
            return stats != null && stats.isNotEmpty()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }

fun <T : Comparable<T>> naturalOrderComparator(): Comparator<T> {
    return naturalOrder()
}

fun throwIndexOverflow() {
    throw ArithmeticException("Index overflow has happened.")
}

fun Context?.isNetworkAvailable(): Boolean {
    if (this != null) {
        // Returns false for a null context or when no network is active; otherwise it reports
        // isAvailable of the active network.
        val manager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = manager.getActiveNetworkInfo()
        if (networkInfo != null) {
            return networkInfo!!.isAvailable()
        }
    }
    return false
}

/**
 * Closes `closeable`, printing any IOException. Does nothing if `closeable` is null.
 */
fun Closeable?.closeQuietly() {
    if (this != null) {
        try {
            // Only IOException is caught, so a RuntimeException thrown by close still propagates;
            // closeIgnoringErrors below swallows every Exception instead.
            this.close()
        } catch (t: IOException) {
            t.printStackTrace()
        }
    }
}

fun Closeable?.closeSafely() {
    if (this != null) {
        try {
            this.close()
        } catch (t: IOException) {
            t.printStackTrace()
        }

    }
}

/**
 * Closes `closeable`, ignoring any exceptions. Does nothing if `closeable` is null.
 */
fun Closeable?.closeIgnoringErrors() {
    if (this != null) {
        try {
            this.close()
        } catch (t: Exception) {
        }
    }
}

/**
 * Returns the canonical form of this host name. Accepts IPv4 and IPv6, both literal addresses and
 * host names.
 * 范化处理host
 */
fun String.toCanonicalHost(): String? {
    // Start by testing for IPv6 as if this was an IPv6 address, we must parse it as such.
    if (contains(":")) {
        // A bracketed literal, as in a URL host, is parsed only between the brackets. A null
        // result means the text is not a valid IPv6 literal.
        val inetAddress = if (this.startsWith("[") && endsWith("]")) {
            decodeIpv6(this, 1, length - 1)
        } else {
            decodeIpv6(this, 0, length)
        }
        if (inetAddress == null) return null // Malformed IPv6 address.
        val address = inetAddress.address
        if (address.size == 16) {
            // 找出最长的连续全零分组,用 "::" 代替
            var longestRunOffset = -1
            // The first pass scans one group (two bytes) at a time for runs of all-zero groups.
            // Only runs of at least two groups (4 bytes) qualify, and the strict > keeps the
            // earliest run on ties. For groups 1,0,0,0,2,0,0,3 the runs are offset 2 length 6 and
            // offset 10 length 4, so offset 2 wins.
            var longestRunLength = 0
            var i = 0
            while (i < address.size) {
                val currentRunOffset = i
                while (i < 16 && address[i].toInt() == 0 && address[i + 1].toInt() == 0) {
                    i += 2
                }
                val currentRunLength = i - currentRunOffset
                if (currentRunLength > longestRunLength && currentRunLength >= 4) {
                    longestRunOffset = currentRunOffset
                    longestRunLength = currentRunLength
                }
                i += 2
            }

            val result = Buffer()
            i = 0
            while (i < address.size) {
                // The second pass joins groups with separator bytes. At the chosen run it writes
                // one separator and jumps past the run, and the next group adds its own separator,
                // giving the doubled separator. A run ending at byte 16 gets its second separator
                // explicitly because no group follows.
                if (i == longestRunOffset) {
                    result.writeByte(58)
                    i += longestRunLength
                    if (i == 16) result.writeByte(58)
                } else {
                    if (i > 0) result.writeByte(58)
                    val group = (address[i].toInt() and 0xff) shl 8 or (address[i + 1].toInt() and 0xff)
                    // Okio writes each group in lowercase hex without leading zeros, so bytes 0x0d
                    // 0xb8 become db8.
                    result.writeHexadecimalUnsignedLong(group.toLong())
                    i += 2
                }
            }
            return result.readUtf8()
        }
        if (address.size != 4) {
            throw AssertionError("Invalid IPv6 address: '$this'")
        }
        // The 16 bytes formed an IPv4-mapped address, which Java returns as a 4-byte Inet4Address;
        // its dotted-decimal text is used as the canonical form.
        return inetAddress.hostAddress // An IPv4-mapped address.
    }

    try {
        // Not an IPv6 literal: the name goes through IDN ToASCII (punycode for non-ASCII labels)
        // and is lowercased with the fixed US locale, so the result doesn't vary with the device
        // locale. ToASCII rejects bad labels with IllegalArgumentException, which becomes null
        // below.
        val result = IDN.toASCII(this).lowercase(Locale.US)
        if (result.isEmpty()) return null

        // Confirm that the IDN ToASCII result doesn't contain any illegal characters.
        for (i in 0 until result.length) {
            val c = result[i]
            // A control char, DEL or any non-ASCII char, or one of the listed URL delimiters
            // (space, hash, percent, slash, colon, question mark, at sign, brackets, backslash),
            // makes the host invalid.
            if (c <= '\u001f' || c >= '\u007f' || " #%/:?@[\\]".indexOf(c) != -1) {
                return null
            }
        }
        return result
    } catch (e: IllegalArgumentException) {
        return null
    }

}

/**
 * 解析 IPv6 地址文本(可带 IPv4 结尾),非法时返回 null
 */
fun decodeIpv6(input: String, pos: Int, limit: Int): InetAddress? {
    // Parses input[pos, limit) into 16 bytes. b counts the bytes written, compress is the byte
    // offset just after a double colon (or -1), and groupOffset marks where the latest group began
    // so that an IPv4 tail can be read again.
    val address = ByteArray(16)
    var b = 0
    var compress = -1
    var groupOffset = -1
    var i = pos
    while (i < limit) {
        // Reaching 16 bytes with input left over means too many groups, so the text is rejected.
        if (b == address.size) return null // 地址过长

        if (i + 2 <= limit && input.startsWith("::", i)) {
            // 只允许出现一次 "::"
            if (compress != -1) return null
            i += 2
            // The double colon stands for at least one zero group, so b advances by 2 before
            // compress records the split point; the gap is filled in at the end. A trailing double
            // colon ends parsing at once.
            b += 2
            compress = b
            if (i == limit) break
        } else if (b != 0) {
            if (input.startsWith(":", i)) {
                i++
            } else if (input.startsWith(".", i)) {
                // 以 IPv4 形式结尾,把最后一组按点分十进制重新解析为 4 字节
                val addressOffset = b - 2
                // The dot shows that the last group was really the first octet of an IPv4 tail, so
                // its two bytes get overwritten: parsing restarts at groupOffset and writes four
                // decimal octets from byte b - 2.
                var b4 = addressOffset
                var j = groupOffset
                var ipv4Ok = false
                ipv4@ while (true) {
                    if (j < limit) {
                        if (b4 == address.size) break@ipv4
                        if (b4 != addressOffset) {
                            if (input[j] != '.') break@ipv4
                            j++
                        }
                        var value = 0
                        val start = j
                        var invalid = false
                        while (j < limit) {
                            val c = input[j]
                            if (c < '0' || c > '9') break
                            // A digit after a leading 0 rejects the octet, so 01 fails while a
                            // lone 0 is accepted.
                            if (value == 0 && start != j) {
                                invalid = true
                                break
                            }
                            value = value * 10 + (c - '0')
                            // An octet is rejected as soon as its running value passes 255, for
                            // example at the third digit of 256.
                            if (value > 255) {
                                invalid = true
                                break
                            }
                            j++
                        }
                        // An empty octet, such as two dots in a row, or an invalid one ends the
                        // scan without success.
                        if (invalid || j - start == 0) break@ipv4
                        address[b4++] = value.toByte()
                    } else {
                        ipv4Ok = b4 == addressOffset + 4
                        break@ipv4
                    }
                }
                if (!ipv4Ok) return null
                // b already counted the two bytes of the reinterpreted group, so adding 2 accounts
                // for all four octet bytes; an IPv4 tail must come last, hence the break.
                b += 2
                break
            } else {
                return null
            }
        }

        // 读取一组十六进制数
        groupOffset = i
        var value = 0
        while (i < limit) {
            // Reads hex digits into one group; OkHttp's decodeHexDigit returns -1 for a non-hex
            // char, which ends the group.
            val hexDigit = okhttp3.internal.Util.decodeHexDigit(input[i])
            if (hexDigit == -1) break
            value = (value shl 4) + hexDigit
            i++
        }
        val groupLength = i - groupOffset
        // Zero digits (for example a stray separator) or more than four digits reject the whole
        // address.
        if (groupLength == 0 || groupLength > 4) return null

        // Each group is stored big-endian: 0x0db8 becomes bytes 0x0d and 0xb8.
        address[b++] = (value ushr 8 and 0xff).toByte()
        address[b++] = (value and 0xff).toByte()
    }

    // Fewer than 16 bytes is valid only with a double colon: the bytes after compress slide to the
    // end and the gap is zeroed. For 1::2, b ends at 6 with compress 4, so bytes 4..5 move to
    // 14..15 and bytes 4..13 become zero.
    if (b != address.size) {
        if (compress == -1) return null
        // 展开 "::" 处的零
        System.arraycopy(address, compress, address, address.size - (b - compress), b - compress)
        Arrays.fill(address, compress, compress + (address.size - b), 0.toByte())
    }

    // getByAddress does no name lookup for a raw byte array, so this step never touches the
    // network.
    return InetAddress.getByAddress(address)
}

fun getAppIcon(context: Context, pkg: String?): Drawable? {
    var appIcon: Drawable? = null
    // A null package or any lookup failure, such as a package that isn't installed, leaves the
    // result null.
    if (null != pkg) {
        try {
            val appInfo = context.packageManager.getApplicationInfo(pkg!!, PackageManager.GET_META_DATA)
            appIcon = context.packageManager.getApplicationIcon(appInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    return appIcon
}

/**
 * 在目录中递归查找文件名包含指定关键字的文件或目录
 */
fun collectFilePaths(path: String?, names: List<String>?, depth: Int, fileNames: MutableList<String>) {
    // Stops on an empty path, no keywords, or depth 0. Each level down passes depth - 1, so depth
    // 1 checks only the direct children of path.
    if (TextUtils.isEmpty(path) || names == null || names.size == 0 || depth == 0) return

    val dir = File(path)
    if (!dir.exists()) {
        return
    }
    val files = dir.listFiles()
    if (files == null || files.size == 0) {
        return
    }
    for (file in files) {
        if (null == file || !file.exists()) {
            continue
        }

        val fileName = file.name

        var kp = false
        if (!TextUtils.isEmpty(fileName) && names.size != 0) {
            // Matching is a case-sensitive substring search in the lowercased name, so keywords
            // must be lowercase to ever match.
            val fileName_l = fileName.lowercase()
            for (find in names) {
                if (fileName_l.indexOf(find) >= 0) {
                    kp = true
                    break
                }
            }
        }

        // A matching entry is collected by absolute path, and if it is a folder it is not searched
        // further; only non-matching folders are descended.
        if (kp) {
            fileNames.add(file.absolutePath)
        } else if (file.isDirectory) {
            collectFilePaths(file.absolutePath, names, depth - 1, fileNames)
        }
    }
}

/**
 * 根据文件名后缀获取占用的空间大小
 *
 * @param dir          目录
 * @param list         收集的File对象
 * @param name         文件名后缀
 * @return
 */
fun collectFilesByName(dir: File?, list: MutableList<CacheFile>?, name: String?, depth: Int): Long {
    // An empty suffix means every file counts, via collectFileSize; otherwise the one suffix
    // becomes a single-item list for collectFiles.
    if (TextUtils.isEmpty(name)) {
        return collectFileSize(dir, list, depth)
    }

    val names = ArrayList<String>()
    names.add(name!!)

    return collectFiles(dir, list, names, null, depth)
}

/**
 * 获取指定文件大小
 *
 * @param f
 * @return
 */
fun getTotalSize(f: File?): Long {
    // Sums file lengths through every level; a null or missing file, or a folder that cannot be
    // listed, counts 0.
    var size: Long = 0
    if (f != null && f.exists()) {
        if (f.isFile) {
            size = f.length()
        } else {
            val files = f.listFiles() ?: return size
            for (file in files) {
                size += getTotalSize(file)
            }
        }
    }

    return size
}

/**
 * 删除目录下所有文件(目录本身保留)
 */
fun deleteFiles(file: File?) {
    if (file == null) {
        return
    }
    // Recurses through every subfolder but deletes only files, so the whole folder tree, not just
    // the top folder, stays in place. A failed delete is ignored.
    if (file.isFile) {
        file.delete()
    } else {
        val files = file.listFiles() ?: return
        for (child in files) {
            deleteFiles(child)
        }
    }
}

/**
 * 格式化显示文件大小（带单位）
 * @param size
 * @return
 */
fun formatFileSize(size: Long): String {
    // Each step uses integer division, so values are truncated: 1536 bytes shows as 1KB.
    if (size < 1024) {
        return "" + size + "B"
    }
    val kbSize = size / 1024
    if (kbSize < 1024) {
        return "" + kbSize + "KB"
    }
    val mbSize = kbSize / 1024
    if (mbSize < 1024) {
        val scaled = mbSize * 100
        return "" + scaled / 100 + "." + scaled % 100 + "MB"
    }
    // Whole MB are scaled by 100 and divided by 1024 to get hundredths of a GB, padded to two
    // digits: 1100 MB gives 110000 / 1024 = 107, shown as 1.07GB.
    val scaled = mbSize * 100 / 1024
    return "" + scaled / 100 + "." + (scaled % 100).toString().padStart(2, '0') + "GB"
}

/**
 * 返回单位的字节数(单位1024)
 * @param size
 * @return
 */
fun roundedSize(size: Long): Long {
    var size = size
    // Returns the truncated count in the largest unit below 1024 without naming the unit: 2048
    // bytes gives 2, and 3 MB gives 3.
    return if (size < 1024) {
        size
    } else {//小于 < 1024^1, B
        size /= 1024 //<1024^2 KB
        if (size < 1024) {
            size
        } else {
            size /= 1024 //<1024^3 MB
            if (size < 1024) {
                size
            } else {
                size /= 1024 //<1024^4 GB
                // From 1 GB on, the whole-GB count is rounded up to a power of two: 3 GB gives 4
                // and 5 GB gives 8. Exactly 1024 GB gives 1024, and anything larger gives 10240.
                if (size > 1024)
                    1024 * 10
                else if (size > 512)
                    1024
                else if (size > 256)
                    512
                else if (size > 128)
                    256
                else if (size > 64)
                    128
                else if (size > 32)
                    64
                else if (size > 16)
                    32
                else if (size > 8)
                    16
                else if (size > 4)
                    8
                else if (size > 2)
                    4
                else if (size > 1)
                    2
                else
                    1
            }
        }
    }
}

/**
 * 格式化显示文件大小（不带单位）
 * @param size
 * @return
 */
fun formatSize(size: Long): String {
    var size = size
    // Uses the same thresholds and truncation as formatFileSize but adds no unit text; getSizeUnit
    // picks the matching unit for the same value.
    return if (size < 1024) {
        "" + size
    } else {
        size /= 1024 //换 KB
        if (size < 1024) {
            "" + size
        } else {
            size /= 1024 //换 MB
            return if (size < 1024) {
                "" + size
            } else {
                // 1536 MB becomes 153600 / 1024 = 150 hundredths, printed as 1.50.
                size = size * 100 / 1024 //换 GB,放大100倍
                //保留小数点后两位
                "" + size / 100 + "." + (size % 100).toString().padStart(2, '0')
            }
        }
    }
}

/**
 * 格式化显示文件大小（带单位）,显示短式
 * 即 KB 简写为 K,
 * @param size
 * @return
 */
fun shortSize(size: Long): String {
    var size = size
    // Uses the same thresholds as formatFileSize, with one-letter units and one decimal in the GB
    // case.
    return if (size < 1024) {
        "" + size + "B"
    } else {
        size /= 1024 //换 KB
        if (size < 1024) {
            "" + size + "K"
        } else {
            size /= 1024 //换 MB
            if (size < 1024) {
                size = size * 10 //1是为了给小数点预留的1位
                "" + size / 10 + "." + size % 10 + "M"
            } else {
                // Tenths of a GB from whole MB: 1536 MB gives 15360 / 1024 = 15, printed as 1.5G.
                size = size * 10 / 1024 //1是为了给小数点预留的1位
                //保留小数点后1位
                "" + size / 10 + "." + size % 10 + "G"
            }
        }
    }
}

/**
 * 格式化显示选中(未选中)文件的大小
 * @param checkType
 * @return
 */
fun ArrayList<CleanItem>?.formatCheckedSize(checkType: Boolean): String {
    // A null or empty list gives an empty string rather than a zero size.
    if (this != null && !this.isEmpty()) {
        val size = this.size
        var resultSize: Long = 0
        for (i in 0 until size) {
            // checkType true sums only checked items; false sums every item whatever its checked
            // state.
            if (checkType) {
                if (this[i].isChecked) {
                    resultSize += this[i].size
                }
            } else {
                resultSize += this[i].size
            }
        }
        return formatFileSize(resultSize)
    }
    return ""
}

/**
 * 获取大尺寸单位是多少MB  KB B GB
 * @param fileS
 * @return
 */
fun getSizeUnit(fileS: Long): String {
    // Uses the same cut-offs as formatFileSize and formatSize, so the unit matches the number they
    // produce for the same size.
    if (fileS < 1024) {
        return "B"
    } else {
        val okSize = fileS / 1024
        if (okSize < 1024) {
            return "KB"
        } else {
            val okMBSize = okSize / 1024
            return if (okMBSize < 1024) "MB" else "GB"
        }
    }
}

fun <T> singletonSetOf(element: T): Set<T> {
    return Collections.singleton(element)
}

fun <T> singletonListOf(element: T): List<T> {
    return Collections.singletonList(element)
}

fun <T> emptySetOf(): Set<T> {
    return emptySet()
}

fun <T> arrayAsList(array: Array<out T>): List<T> {
    return array.asList()
}

fun <T> arrayToMutableList(array: Array<out T>): MutableList<T> {
    return array.toMutableList()
}

fun <T> optimizeReadOnlyList(list: List<T>): List<T> {
    // With two or more items the list itself is returned, not a copy, so later changes to a
    // mutable source show through.
    return when (list.size) {
        0 -> emptyList()
        1 -> singletonListOf(list[0])
        else -> list
    }
}

fun copyBytes(src: ByteArray, srcPos: Int, dest: ByteArray, destPos: Int, length: Int) {
    System.arraycopy(src, srcPos, dest, destPos, length)
}

fun arrayRangeEquals(a: ByteArray, aOffset: Int, b: ByteArray, bOffset: Int, byteCount: Int): Boolean {
    // Compares byteCount bytes from each offset. Out-of-range offsets throw
    // ArrayIndexOutOfBoundsException rather than returning false, and byteCount 0 returns true.
    for (i in 0 until byteCount) {
        if (a[i + aOffset] != b[i + bOffset]) return false
    }
    return true
}

fun checkOffsetAndCount(size: Long, offset: Long, byteCount: Long) {
    // OR-ing offset and byteCount tests both for a negative sign at once, and size - offset <
    // byteCount avoids the overflow that offset + byteCount could hit. Size 10, offset 8,
    // byteCount 3 fails since 2 < 3.
    if ((offset or byteCount) < 0 || offset > size || size - offset < byteCount) {
        throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
    }
}

/**
 * 获取指定文件大小
 *
 * @param f
 * @return
 */
fun collectFileSize(
    f: File?,
    files: MutableList<CacheFile>?,
    depth: Int
): Long {
    // Counts every file up to the depth, with no suffix filter and no listener.
    return collectFiles(f, files, null, null, depth)
}

/**
 * 递归获取所有文件大小(names 为文件名后缀,为空时统计全部文件)
 */
fun collectFiles(dir: File?,
                 files: MutableList<CacheFile>?,
                 names: List<String>?,
                 listener: ManagerConsumer?,
                 depth: Int
): Long {
    // Needs a folder, a target list and depth > 0. Depth 1 takes only the folder's own files,
    // since subfolders are entered with depth 0 and return 0.
    if (dir != null && files != null && depth > 0) {
        var size: Long = 0
        try {
            // listFiles returns null when the path is gone or is not a listable folder, which
            // counts as 0.
            val innerFiles = dir.listFiles() ?: //已被删除..
                return 0
            for (file in innerFiles) {
                if (file.isDirectory) {
                    size += collectFiles(
                        file
                        , files
                        , names
                        , listener
                        , depth - 1
                    )
                } else {
                    val absPath = file.absolutePath
                    var findCountIn = false
                    if (!TextUtils.isEmpty(absPath)) {
                        // With no suffixes every file counts. Otherwise the first suffix that is
                        // empty, or that ends the absolute path ignoring case, selects the file.
                        if (null == names || names.size == 0) {
                            findCountIn = true
                        } else {
                            for (ends in names) {
                                if (!TextUtils.isEmpty(absPath)) {
                                    if (TextUtils.isEmpty(ends)) {
                                        findCountIn = true
                                        break
                                    }
                                    val matchLen = ends.length
                                    val sourceLen = absPath.length
                                    // Example: suffix .log matches /data/x/A.LOG because the
                                    // path's last four chars compare equal to it ignoring case.
                                    if (sourceLen >= matchLen && absPath.substring(sourceLen - matchLen, sourceLen)
                                            .compareTo(ends, ignoreCase = true) == 0) {
                                        findCountIn = true
                                        break
                                    }
                                }
                            }
                        }
                    }

                    // Each selected file adds its length to the total and is appended to files
                    // before the listener receives the same CacheFile.
                    if (findCountIn) {
                        val size_ = file.length()
                        size += size_
                        val cacheFile = CacheFile(absPath, size_)
                        files.add(cacheFile)
                        listener?.accept(cacheFile)
                    }
                }
            }
        } catch (e: Exception) {
            // An exception mid-scan is logged, and the bytes summed so far are still returned,
            // with files keeping what was already added.
            e.printStackTrace()
            Log.e("HAHA_DEBUG", e.toString())
        }
        return size
    }
    return 0
}

/**
 * 按通配符路径(支持 * 和 ?)递归收集文件
 */
fun collectFilesByPattern(dir: File, list: MutableList<CacheFile>, pattern: String?): Long {
    // 合并连续的 '*'
    var normalized: String? = null
    // Collapses each run of stars to one, which keeps matchWildcard from branching over redundant
    // stars: a**b*** becomes a*b*, and a pattern made only of stars becomes a single star.
    if (!TextUtils.isEmpty(pattern)) {
        val source = pattern!!
        val length = source.length
        // Leading stars are skipped here and stand as a single star at the front of result.
        var start = indexOfNot(source, 0, '*')
        if (start >= 0) {
            var result = if (start > 0) "*" else ""
            while (true) {
                // If no further star follows, the rest of the pattern is copied as is and
                // normalization ends.
                var starAt = source.indexOf("*", start)
                if (starAt <= 0) {
                    normalized = result + source.substring(start)
                    break
                }
                // Keeps the text up to and including this star, then moves start past any stars
                // that follow it.
                starAt++
                result += source.substring(start, starAt)
                if (starAt < length) {
                    start = indexOfNot(source, starAt, '*')
                    if (start >= 0) {
                        continue
                    }
                }
                // Reached when the pattern ends in stars, so result already ends with exactly one.
                normalized = result
                break
            }
        } else {
            normalized = "*"
        }
    }

    // A null or empty pattern leaves normalized null; getPathSegment then returns null, nothing
    // matches, and the call returns 0.
    var size: Long = 0
    try {
        val files = dir.listFiles() ?: return 0
        for (file in files) {
            val absPath = file.absolutePath
            // 只比较相同层级的路径段
            val min = Math.min(countSlashes(normalized), countSlashes(absPath))
            val patternPart = getPathSegment(normalized, min)
            val pathPart = getPathSegment(absPath, min)
            if (!TextUtils.isEmpty(patternPart) && !TextUtils.isEmpty(pathPart)
                && matchWildcard(patternPart!!, pathPart!!, 0, 0)) {
                // Folders recurse with the same normalized pattern and no depth limit; the
                // level-by-level prefix check is what prunes them.
                if (file.isDirectory) {
                    size += collectFilesByPattern(file, list, normalized)
                } else {
                    val length = file.length()
                    size += length
                    val filePath = file.absolutePath
                    // A file is listed only when its full path matches the whole normalized
                    // pattern.
                    if (matchWildcard(normalized!!, filePath, 0, 0)) {
                        list.add(CacheFile(filePath, length))
                    }
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("HAHA_DEBUG", e.toString())
    }
    return size
}

/**
 * 通配符匹配, '*' 匹配任意串, '?' 匹配单个字符
 */
fun matchWildcard(pattern: String, text: String, patternIndex: Int, textIndex: Int): Boolean {
    // Both ends reached together means a match. The checks below handle a literal or ? step, and a
    // * that matches nothing or one more char.
    if (pattern.length == patternIndex && text.length == textIndex) {
        return true
    }
    // A * with more pattern after it cannot match once the text is used up, so this fails fast; a
    // trailing * still matches the empty rest in the branches below.
    if (pattern.length > patternIndex && '*' == pattern[patternIndex] && pattern.length > patternIndex + 1
        && text.length == textIndex) {
        return false
    }
    // A ? or an equal char consumes one char from each side.
    if (pattern.length > patternIndex && text.length > textIndex
        && ('?' == pattern[patternIndex] || pattern[patternIndex] == text[textIndex])) {
        return matchWildcard(pattern, text, patternIndex + 1, textIndex + 1)
    }
    // A * first tries matching nothing, then swallowing one more text char. For a*c against abbc,
    // it skips the star and fails at b, then retries with the star eating each b until c matches
    // c.
    if (pattern.length > patternIndex && '*' == pattern[patternIndex]) {
        return matchWildcard(pattern, text, patternIndex + 1, textIndex)
                || matchWildcard(pattern, text, patternIndex, textIndex + 1)
    }
    return false
}

/**
 * 返回从 from 起第一个不等于 c 的字符位置,没有则返回 -1
 */
fun indexOfNot(text: String?, from: Int, c: Char): Int {
    var index = from
    // Returns -1 for null or empty text, a negative start, a start past the end, or when every
    // char from start on equals c.
    if (!TextUtils.isEmpty(text) && index >= 0) {
        val length = text!!.length
        if (index >= length) {
            return -1
        }
        while (index < length) {
            if (text[index] != c) {
                return index
            }
            index++
        }
    }
    return -1
}

/**
 * 返回应用内部文件目录下的文件路径
 * @param fileName
 * @return
 */
fun getFilePath(context: Context, fileName: String): String {
    val resPath = context.filesDir
    // Builds a path under the app's private files folder without creating or checking the file.
    return StringBuilder().append(resPath.absolutePath).append(File.separator).append(fileName).toString()
}

fun loadRawResource(rawId: Int, fileName: String, linesLoadListener: PathListener?) {
    // The copy in the files folder is made from the raw resource only when that file is missing,
    // so an existing copy is read as it is. Nothing happens without CleanDispatcher.appContext.
    var isValid = false
    val appContext = CleanDispatcher.appContext
    if (null != appContext) {
        val path = getFilePath(appContext, fileName)
        val file = File(path)
        if (!file.exists()) {//若不存在则从资源复制
            val inputStream = appContext.resources.openRawResource(rawId)
            var fileOutputStream: FileOutputStream? = null
            try {
                fileOutputStream = FileOutputStream(path)
                val buff = ByteArray(1024)
                var byteRead = inputStream.read(buff)
                // Copies in 1 KiB chunks until read returns -1 at the end of the stream.
                while (byteRead > 0) {
                    fileOutputStream.write(buff, 0, byteRead)
                    byteRead = inputStream.read(buff)
                }
                fileOutputStream.flush()
                //加载完毕
                isValid = true
            } catch (e: IOException) {
                e.printStackTrace()
                // A failed copy deletes the partial file, so the next call copies again instead of
                // reading a truncated list.
                file.delete()
            } finally {
                fileOutputStream.closeSafely()
                inputStream.closeSafely()
            }
        } else {
            isValid = true
        }
    }
    // Only a finished copy or an existing file moves on to reading.
    if (!isValid) {
        return
    }
    //获取
    val path = getFilePath(CleanDispatcher.appContext!!, fileName)
    var fileInputStream: FileInputStream? = null
    try {
        // Each non-empty line of the copied file goes to the listener through forEachLine.
        fileInputStream = FileInputStream(path)
        forEachLine(fileInputStream, linesLoadListener)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } finally {
        fileInputStream.closeQuietly()
    }
}

fun forEachLine(inputStream: InputStream?, linesLoadListener: PathListener?) {
    if (null == inputStream) {
        return
    }

    // Also does nothing unless CleanDispatcher.appContext is set.
    if (null == CleanDispatcher.appContext) {
        return
    }

    var inputStreamReader: InputStreamReader? = null
    var bufferedReader: BufferedReader? = null
    try {
        inputStreamReader = InputStreamReader(inputStream)
        bufferedReader = BufferedReader(inputStreamReader)
        do {
            val line = bufferedReader.readLine() ?: break

            // Empty lines are skipped; with no listener the lines are read and dropped.
            if (line.length == 0 || linesLoadListener == null) {
                continue
            }
            // A listener exception is printed per line, so one bad line doesn't stop the rest.
            try {
                linesLoadListener.onPath(line)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } while (true)

    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        // Closing the BufferedReader also closes the wrapped reader and the passed stream, so
        // callers cannot reuse that stream afterwards.
        bufferedReader.closeQuietly()
        inputStreamReader.closeQuietly()
    }
}

fun getSelectedSize(labels: ArrayList<RubbishLabel>?, childType: Int): Long {
    // Sums the sizes of checked items across all labels; null or empty labels and item lists add
    // nothing.
    if (labels != null && labels.size > 0) {
        var resultSize: Long = 0
        for (i in 0 until labels.size) {
            val childs = labels[i].items
            if (null == childs || childs.isEmpty()) {
                continue
            }
            for (j in 0 until childs.size) {
                val child = childs[j]
                if (child != null && child.isChecked) {//选中的更改总大小
                    // Types 1, 2 and 3 count every checked item. Type 4 counts only items whose
                    // packageName equals the literal in that branch, and any other type counts 0.
                    val childSize: Long = when (childType) {
                        1 -> child.size
                        2 -> if (child.packageName.equals("com.tencent.mm")) {
                            child.size
                        } else {
                            child.size
                        }
                        3 -> child.size
                        4 -> if (child.packageName.equals("com.tencent.mobileqq")) child.size else 0
                        else -> 0
                    }
                    resultSize += childSize
                }
            }
        }
        return resultSize
    }
    return 0
}

/**
 * 截取路径的前 defSize+1 段
 * @param defSize
 * @return
 */
fun getPathSegment(path: String?, defSize: Int): String? {
    // Cuts the path just before the slash that follows its first defSize slashes, keeping the
    // first defSize levels: /a/b/c/d with defSize 2 gives /a/b. A path with too few slashes comes
    // back whole, and an empty path or defSize 0 gives null.
    if (!TextUtils.isEmpty(path) && defSize != 0) {
        val pathLen = path!!.length
        var separAt = -1
        var indexAt = 0
        for (i in 0 until defSize) {
            separAt = path.indexOf('/', indexAt)
            if (separAt < 0) {
                return path
            }
            indexAt = separAt + 1
        }
        //尝试下一段
        separAt++
        separAt = path.indexOf('/', separAt)
        // No slash after that level means there is nothing deeper to cut, so the path is returned
        // whole.
        if (separAt < 0) {
            return path
        }

        // Steps back to the char before the slash, so substring keeps everything up to the slash
        // but not the slash itself.
        separAt--

        return path.substring(0, separAt + 1)
    }
    return null
}

/**
 * 字符串分割符数量
 * @param text
 * @return
 */
fun countSlashes(text: String?): Int {
    // Counts slashes, except one that ends the text: /a/b and /a/b/ both give 2, and null or empty
    // gives 0.
    if (TextUtils.isEmpty(text)) {
        return 0
    }

    val pathLen = text!!.length
    var indexAt = 0
    var count = 0

    do {
        indexAt = text.indexOf('/', indexAt)
        if (indexAt < 0) {
            return count
        }
        indexAt++
        if (indexAt >= pathLen) {//找到的是最后一个
            return count//不算
        }
        count++//找到一个
    } while (true)
}

/**
 * 写文件
 *
 * @param stream
 * @param file
 */
fun copyStreamToFile(stream: InputStream, file: File) {
    // Creates missing parent folders and removes any old file before writing.
    if (!file.parentFile.exists()) {
        file.parentFile.mkdirs()
    }
    if (file.exists()) {
        file.delete()
    }
    var out: OutputStream? = null
    try {
        out = FileOutputStream(file)
        // Copies in 128 KiB chunks until read returns -1; the input stream is left open for the
        // caller to close.
        val buffer = ByteArray(128 * 1024)
        var n: Int = 0
        do {
            n = stream.read(buffer)
            if (n == -1)//-1代表文件读取完毕
                break
            out.write(buffer, 0, n)//将缓冲区里面的东西写入到文件里面，从0开始
        } while (true)
        out.flush()//完成写数据 刷新缓冲区
    } catch (e: IOException) {
        e.printStackTrace()
        // On a write error any partial file is deleted, so no truncated file stays behind.
        if (file.exists()) {
            //如果有部分文件，则删除
            file.delete()
        }
    } finally {
        if (out != null) {//关闭流
            try {
                out.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }
}

fun getMetaDataString(context: Context?, name: String?): String {
    if (context != null) {
        try {
            val pkg = context.packageName
            val appInfo = context.packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA)
            // Meta-data numbers are turned into text and strings are returned as they are. Any
            // other type falls to getString, which yields the empty default for a value that is
            // not a string.
            val `object` = appInfo.metaData.get(name)
            if (null != `object`) {
                if (`object` is Int || `object` is Float || `object` is Double) {
                    return `object`.toString()
                }
                if (`object` is String) {
                    return `object`
                }
            }
            return appInfo.metaData.getString(name, "")
        } catch (e: Exception) {
            // A package lookup failure or a missing meta-data bundle ends up here as an empty
            // string.
            return ""
        }
    }
    return ""
}

fun decodeBase64(text: String): ByteArray? {
    try {
        // Decodes with NO_WRAP; malformed input throws IllegalArgumentException, which becomes
        // null.
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP)
    } catch (e: IllegalArgumentException) {
        e.printStackTrace()
        return null
    }
}

/**
 * 返回apk文件的描述信息(版本号及是否已安装)
 */
fun getApkLabel(file: CacheFile?): String {
    val str = ""
    // A null file or an empty path gives an empty string; any later failure to read the archive
    // falls back to file.fullName.
    if (null == file || TextUtils.isEmpty(file.path)) {
        return str
    }
    val appContext = CleanDispatcher.appContext ?: return file.fullName
    val pm = appContext.getPackageManager() ?: return file.fullName
    val path = file.path
    val info = pm.getPackageArchiveInfo(path,
            PackageManager.GET_ACTIVITIES) ?: return file.fullName
    val appInfo = info.applicationInfo ?: return file.fullName
    val appName = pm.getApplicationLabel(appInfo).toString()
    // The label only gates the result: an empty label falls back to the bare name.
    if (TextUtils.isEmpty(appName)) {
        return file.fullName
    }
    var appVer = file.fullName
    val versionName = info.versionName
    if (!TextUtils.isEmpty(versionName)) {//不为空才添加版本号
        // The version goes in front of the name in brackets, as in [1.2]x.apk.
        appVer = "[" + versionName + "]" + appVer
    }
    val pack = appInfo.packageName
    if (!TextUtils.isEmpty(pack)) {
        //先从缓存中查找
        val packInfo = AppPackageCache.getInstance().getPackageInfo(pack)
        var sameVer = false
        if (packInfo != null && !TextUtils.isEmpty(packInfo.versionName)) {
            // Installed means the cached package info has the same versionName, ignoring case; an
            // installed copy with a different version gets the not-installed marker. The marker is
            // put in front, so a result reads marker[1.2]x.apk.
            sameVer = packInfo.versionName!!.compareTo(versionName ?: "", true) == 0
        }
        appVer = StringBuilder().append(if (sameVer) "[已安装]" else "[未安装]").append(appVer).toString()
    }
    if (path.contains("9001777")) {
        Log.i("HAHA_DEBUG", "9001777:" + file.size)
    }
    return appVer
}

/**
 * 获取APK文件的图标
 */
fun getApkIcon(file: CacheFile?): Drawable? {
    if (null == file || TextUtils.isEmpty(file.path)) {
        return null
    }
    val appContext = CleanDispatcher.appContext ?: return null
    val pm = appContext.getPackageManager() ?: return null
    val info = pm.getPackageArchiveInfo(file.path,
            PackageManager.GET_ACTIVITIES) ?: return null
    val appInfo = info.applicationInfo ?: return null
    // Pointing both source paths at the archive lets the package manager load the icon from that
    // APK file rather than from an installed package.
    appInfo.sourceDir = file.path
    appInfo.publicSourceDir = file.path
    return pm.getApplicationIcon(appInfo)
}

/**
 * Whether API 26 would refuse the splash's orientation request (it refuses it only for translucent
 * activities); the splash theme is opaque.
 */
fun isOrientationLockBlocked(): Boolean {
    return false
}

fun isNotificationListenerEnabled(context: Context): Boolean {
    val flat = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
    if (!TextUtils.isEmpty(flat)) {
        // The setting holds the enabled listener component names in one string, so a substring
        // search for this package name decides the result.
        return flat!!.contains(context.packageName)
    }
    return false
}

fun addChildItem(parentItems: ArrayList<RubbishLabel>, cleanItem: CleanItem) {
    // A new label is made on every call, even when one of the same type is already in parentItems,
    // so each item sits alone under its own label.
    val parentItem = RubbishLabel()
    parentItem.type = cleanItem.type
    parentItems.add(parentItem)
    var childs = parentItem.items
    if (childs == null) {
        childs = ArrayList()
        parentItem.items = childs
    }
    childs.add(cleanItem)
}

fun dp2px(context: Context, dp: Float): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncation rounds positive values to the nearest pixel: 10 dp at density
    // 2.75 gives 27.5 + 0.5 = 28.
    return (dp * scale + 0.5f).toInt()
}

/**
 * 计算产生指定范围内的整数随机数
 * @param fromNumber     指定的区间开始数
 * @param toNumber        到制定的区间结束数
 * @return
 */
fun randomInt(fromNumber: Int, toNumber: Int): Int {
    if (fromNumber > toNumber)
        return fromNumber

    // Math.random() is below 1, so toNumber itself is never returned: the range 5..8 gives 5, 6 or
    // 7. Equal bounds or a reversed range return fromNumber.
    return fromNumber + (Math.random() * (toNumber - fromNumber)).toInt()
}

/**
 * 安全方式启动activity(捕捉异常)
 * @param context
 * @param intent
 * @param isAddNewTaskFlag
 */
fun startActivitySafely(context: Context?, intent: Intent, isAddNewTaskFlag: Boolean) {
    if (isAddNewTaskFlag) {
        // True adds CLEAR_TASK, which empties the target task. NEW_TASK below is always added,
        // which lets a context that is not an activity start one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

    // OPPO/vivo 通过 PendingIntent 启动
    if (android.os.Build.BRAND.equals("OPPO", ignoreCase = true)
            || android.os.Build.BRAND.equals("vivo", ignoreCase = true)) {
        try {
            // On the two brands checked above, the intent goes out through a one-shot
            // PendingIntent instead of startActivity; failures are printed, not thrown.
            val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT)
            pendingIntent.send()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    } else {
        // A null context here does nothing.
        if (context != null) {
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}

/**
 * 读取 /proc/meminfo 第一行得到总内存(字节),失败返回1
 */
fun getTotalMemory(): Long {
    var readerMem: BufferedReader? = null
    try {
        readerMem = BufferedReader(FileReader("/proc/meminfo"), 8192)
        // /proc/meminfo starts with the total-memory line, whose second whitespace token is the
        // size in kB; multiplying by 1024L gives bytes in Long range.
        val firstLine = readerMem.readLine()

        val all_num = firstLine.split("\\s+".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (str in all_num) {
            Log.i(firstLine, "$str\t")
            Log.i("Fragment", "availMemory str2 $firstLine  num $str")
        }
        val memSize = Integer.valueOf(all_num[1])

        return memSize * 1024L
    } catch (e: Exception) {
        // Any read or parse failure is printed and ends with the fallback value 1 below.
        e.printStackTrace()
    } finally {
        if (readerMem != null) {
            try {
                readerMem.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
    }
    return 1
}

/**
 *
 * 获取可用的内存大小
 *
 * @param context
 * @return
 */
fun getAvailableMemory(context: Context): Long {
    val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val outInfo = ActivityManager.MemoryInfo()
    am.getMemoryInfo(outInfo)
    // availMem is in bytes, as reported by ActivityManager.
    return outInfo.availMem
}

/**
 * 将日志按行并且每段不超过4000字符输出
 */
fun androidLog(level: Int, message: String, t: Throwable?) {
    var msg = message
    // Only WARN keeps its level; every other level, including ERROR, is logged as DEBUG.
    val logLevel = if (level == Log.WARN) Log.WARN else Log.DEBUG
    if (t != null) {
        msg = msg + "\n" + Log.getStackTraceString(t)
    }

    val length = msg.length
    var i = 0
    while (i < length) {
        // Each line is printed on its own, and lines over 4000 chars are cut into chunks: a
        // 9000-char line logs as 4000, 4000 and 1000 chars.
        var newline = msg.indexOf('\n', i)
        if (newline == -1) {
            newline = length
        }
        do {
            val end = Math.min(newline, i + 4000)
            Log.println(logLevel, "OkHttp", msg.substring(i, end))
            i = end
        } while (i < newline)
        // Skips the newline char itself before starting the next line.
        i++
    }
}

/**
 * 判断字符是否为空格或空白符
 * @return
 */
fun Char.isSpaceOrWhitespace(): Boolean {
    // isWhitespace is false for no-break spaces, which isSpaceChar catches, so together they
    // accept both kinds.
    return Character.isWhitespace(this) || Character.isSpaceChar(this)
}

fun charsEqual(c: Char, other: Char, ignoreCase: Boolean): Boolean {
    if (c == other) return true
    if (!ignoreCase) return false

    // Both upper and lower case are compared because some chars only become equal under one of the
    // two mappings.
    if (Character.toUpperCase(c) == Character.toUpperCase(other)) return true
    return Character.toLowerCase(c) == Character.toLowerCase(other)
}

/**
 * 每个字节减去偏移量(模256)
 */
infix fun ByteArray.shift(offset: Int): ByteArray {
    // The offset is first reduced to (-256, 256). Each signed byte minus it, plus 256, is wrapped
    // by % 256 and toByte, so 10 with offset 3 gives 7 and -1 with offset 1 gives -2. A new array
    // is returned and the input is left unchanged.
    val shift = offset % 256
    val byte = ByteArray(this.size)
    var i = 0
    while (i < this.size) {
        byte[i] = ((this[i] - shift + 256) % 256).toByte()
        i++
    }
    return byte
}

/**
 * 转为java class类(基本类型转为包装类型)
 */
@Suppress("UNCHECKED_CAST")
val <T : Any> KClass<T>.javaObjectType: Class<T>
    get() {
        val obj = java
        // Non-primitive classes come back as they are. Primitive ones, such as the int class of
        // Int, map to their boxed class, and void maps to java.lang.Void.
        return if (!obj.isPrimitive) obj else when (obj.name) {
            "boolean" -> Boolean::class.boxedJavaType
            "char" -> Char::class.boxedJavaType
            "byte" -> Byte::class.boxedJavaType
            "short" -> Short::class.boxedJavaType
            "int" -> Int::class.boxedJavaType
            "float" -> Float::class.boxedJavaType
            "long" -> Long::class.boxedJavaType
            "double" -> Double::class.boxedJavaType
            "void" -> Void::class.java
            else -> obj
        } as Class<T>
    }

/**
 * 返回选中状态: 1 全部选中, 2 全部未选中, 3 部分选中
 * @return
 */
fun getCheckState(files: ArrayList<CleanItem>?): Int {
    if (files == null || files.isEmpty()) {
        return 2
    }
    var isNoCheck = true
    var isChecked = true
    // One pass clears isNoCheck on any checked item and isChecked on any unchecked one: all
    // checked gives 1, none gives 2, and a mix gives 3.
    for (i in 0 until files.size) {
        if (files[i].isChecked) {
            isNoCheck = false
        }
        if (!files[i].isChecked) {
            isChecked = false
        }
    }
    if (isChecked) {
        return 1
    }
    if (isNoCheck) {
        return 2
    }
    return 3
}

fun bytesToString(byteArray: ByteArray): String {
    // Malformed UTF-8 sequences become replacement chars instead of throwing.
    return String(byteArray, Charsets.UTF_8)
}

fun <T> collectionSizeOrDefault(iterable: Iterable<T>, default: Int): Int {
    return if (iterable is Collection<*>) iterable.size else default
}

fun <T> addAllElements(collection: MutableCollection<in T>, elements: Iterable<T>): Boolean {
    // A Collection source goes through one addAll, while other iterables are added one by one;
    // either way the result tells whether the target changed.
    if (elements is Collection<*>) {
        @Suppress("UNCHECKED_CAST")
        return collection.addAll(elements as Collection<T>)
    }
    var result = false
    for (item in elements) {
        if (collection.add(item)) result = true
    }
    return result
}

fun <T, R> mapSequence(sequence: Sequence<T>, transform: (T) -> R): Sequence<R> {
    return sequence.map(transform)
}

fun <T> appendElement(appendable: Appendable, element: T, transform: ((T) -> CharSequence)?) {
    if (transform != null) {
        // A transform takes priority. Otherwise null and CharSequence values are appended
        // directly, a Char as the char itself rather than its code, and anything else through
        // toString.
        appendable.append(transform(element))
    } else if (element == null || element is CharSequence) {
        appendable.append(element as CharSequence?)
    } else if (element is Char) {
        appendable.append(element)
    } else {
        appendable.append(element.toString())
    }
}

fun <T> joinSequence(
    sequence: Sequence<T>,
    separator: CharSequence = ", ",
    prefix: CharSequence = "",
    postfix: CharSequence = "",
    limit: Int = -1,
    truncated: CharSequence = "...",
    transform: ((T) -> CharSequence)? = null
): String {
    val builder = StringBuilder()
    builder.append(prefix)
    var count = 0
    for (element in sequence) {
        // count is bumped before the limit check and the separator goes in first. So with limit 2
        // the elements a, b, c give a, b, ... with a separator before the truncation text. A
        // negative limit means no limit.
        if (++count > 1) builder.append(separator)
        if (limit >= 0 && count > limit) break
        appendElement(builder, element, transform)
    }
    if (limit >= 0 && count > limit) builder.append(truncated)
    builder.append(postfix)
    return builder.toString()
}

fun <T> fillArray(array: Array<T>, element: T, fromIndex: Int = 0, toIndex: Int = array.size) {
    Arrays.fill(array, fromIndex, toIndex, element)
}

fun singleChar(chars: CharArray): Char {
    when (chars.size) {
        // Exactly one element is required; an empty array and a longer one throw different
        // exceptions.
        0 -> throw NoSuchElementException("Array is empty.")
        1 -> return chars[0]
        else -> throw IllegalArgumentException("Array has more than one element.")
    }
}

fun objectsEqual(a: Any?, b: Any?): Boolean {
    // Identity covers two nulls and the same object; otherwise a non-null a decides through
    // equals.
    return a === b || a != null && a.equals(b)
}

fun closeFinally(closeable: Closeable?, cause: Throwable?) {
    if (closeable != null) {
        // With no earlier failure, a close exception propagates. With one, the close exception is
        // attached to cause as suppressed, so the original error is not hidden.
        if (cause == null) {
            closeable.close()
        } else {
            try {
                closeable.close()
            } catch (closeException: Throwable) {
                cause.addSuppressed(closeException)
            }
        }
    }
}

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
fun createResultFailure(exception: Throwable): Any {
    // Wraps the exception in Kotlin's internal failure object, the value a failed Result holds;
    // the suppression lets this file reach that internal function.
    return kotlin.createFailure(exception)
}

fun <T> interceptedContinuation(continuation: Continuation<T>): Continuation<T> {
    // Returns the continuation wrapped by the context's interceptor, normally the dispatcher, or
    // the same continuation if none is set.
    return continuation.intercepted()
}

/**
 * 判断是否是 Android 上 getsockname 失败引起的错误
 */
fun isAndroidGetsocknameError(e: AssertionError): Boolean {
    // True only when the error has a cause and its message contains the getsockname failure text.
    return e.cause != null && (e.message?.contains("getsockname failed") ?: false)
}

fun bufferSource(source: Source): BufferedSource {
    // Thin wrappers over the static Okio factories; the socket variants read from and write to the
    // socket's streams, and a buffered sink must be flushed or closed before its data is written
    // out.
    return Okio.buffer(source)
}

fun bufferSink(sink: Sink): BufferedSink {
    return Okio.buffer(sink)
}

fun socketSource(socket: Socket): Source {
    return Okio.source(socket)
}

fun socketSink(socket: Socket): Sink {
    return Okio.sink(socket)
}

suspend fun <T> awaitCall(call: Call<T>): T {
    // Suspends until Retrofit's callback fires, and cancelling the coroutine cancels the HTTP
    // call. An unsuccessful HTTP response resumes with body(), which is null then, cast to T
    // rather than throwing; only transport failures reach onFailure and are rethrown.
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                @Suppress("UNCHECKED_CAST")
                continuation.resume(response.body() as T)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}

suspend fun <T> awaitCallValue(call: Call<T>): T {
    // Same flow as awaitCall: a cancelled coroutine cancels the call, transport errors are
    // rethrown, and any HTTP response resumes with its body, which is null for an unsuccessful
    // one.
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                @Suppress("UNCHECKED_CAST")
                continuation.resume(response.body() as T)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}

suspend fun <T> awaitCallResponse(call: Call<T>): Response<T> {
    // Resumes with the whole Response for every HTTP status, so callers check isSuccessful and the
    // error body themselves. Only transport failures throw, and cancelling the coroutine cancels
    // the call.
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                continuation.resume(response)
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                continuation.resumeWithException(t)
            }
        })
    }
}
