/*
 * Blurs a bitmap with the RenderScript intrinsic blur and returns a new bitmap at half the width
 * and height, or null on any failure.
 */
package api.client;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class RenderScriptBlur {

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        Bitmap output;
        RenderScript renderScript = null;
        try {
            // Scales by half without filtering, so 400x300 becomes 200x150. The output bitmap is
            // made from the scaled one and receives the blurred pixels through copyTo.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * 0.5f), Math.round(bitmap.getHeight() * 0.5f), false);
            output = Bitmap.createBitmap(scaled);
            renderScript = RenderScript.create(context);
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            Allocation inputAllocation = Allocation.createFromBitmap(renderScript, scaled);
            Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);
            // 25 is the largest radius the intrinsic accepts. Any Throwable in this block,
            // including out-of-memory, makes the method return null.
            blurScript.setRadius(25.0f);
            blurScript.setInput(inputAllocation);
            blurScript.forEach(outputAllocation);
            outputAllocation.copyTo(output);
        } catch (Throwable th) {
            output = null;
        } finally {
            // Destroying the context also frees the script and allocations made with it.
            if (renderScript != null) {
                renderScript.destroy();
            }
        }
        return output;
    }
}
