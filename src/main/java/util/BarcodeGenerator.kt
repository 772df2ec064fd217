/*
 * Turns text into a Code 39 bitmap with ZXing, copying the bit matrix into pixels one by one.
 */
package util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter

object BarcodeGenerator {
    /** [text] as a Code 39 barcode picture, black on white. */
    fun encode(text: String, width: Int, height: Int): Bitmap {
        // The text is upper-cased because Code 39 has no lower-case letters.
        val matrix = MultiFormatWriter().encode(text.uppercase(), BarcodeFormat.CODE_39, width, height)
        // Pixels are in row-major order, so index 5 in a matrix 4 wide reads column 1, row 1.
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix[it % matrix.width, it / matrix.width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
