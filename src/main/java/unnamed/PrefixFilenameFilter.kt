/*
 * Accepts file names that start, case-sensitively, with the prefix as formatted by
 * Utils.formatArgs with an empty argument. Mode 0 also rejects names ending in .temp in any letter
 * case.
 */
package unnamed

import com.quavovo.hsing.utils.Utils
import java.io.File
import java.io.FilenameFilter
import java.util.Locale

class PrefixFilenameFilter(
  private val prefix: String,
  private val mode: Int
) : FilenameFilter {
  override fun accept(file: File, fileName: String): Boolean {
    return if (mode == 0) {
      fileName.startsWith(Utils.formatArgs(prefix, ""), false)
        && fileName.lowercase(Locale.ROOT).endsWith(".temp", false).not()
    } else {
      fileName.startsWith(Utils.formatArgs(prefix, ""), false)
    }
  }
}
