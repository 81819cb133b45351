package fileutils

import java.io.File

object IoExtend {

    /** Deletes the file, or the folder with everything in it. */
    @JvmStatic
    fun recursionDeleteFile(path: String) {
        File(path).deleteRecursively()
    }
}
