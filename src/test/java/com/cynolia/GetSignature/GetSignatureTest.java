/*
 * Checks the three outcomes of GetKey on the screen's own package: an error, the SHA-1 of the
 * first signature, and none when there are no signatures.
 */
package com.cynolia.GetSignature;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testutil.RecordingForm;

@RunWith(RobolectricTestRunner.class)
public class GetSignatureTest {
    @Test
    public void getKeyGivesSha1OfFirstSignatureNoneOrError() {
        RecordingForm form = Robolectric.buildActivity(RecordingForm.class).setup().get();
        GetSignature signature = new GetSignature(form);

        // The package info Robolectric starts with makes GetKey fail: it returns an empty string
        // and fires ErrorOccurred.
        assertEquals("", signature.GetKey());
        assertEquals("ErrorOccurred", form.events.get(0).get(0));

        setSignatures(form, new Signature[] {new Signature("0abc"), new Signature("01")});
        // SHA1 of the bytes 0x0a 0xbc
        assertEquals("c7:14:cc:53:67:f7:59:27:93:bb:a0:b9:02:4c:34:cd:e7:63:e1:53", signature.GetKey());
        setSignatures(form, new Signature[0]);
        assertEquals("none", signature.GetKey());
        // An empty signature array is not an error: the event count stays at one.
        assertEquals(1, form.events.size());
    }

    private static void setSignatures(RecordingForm form, Signature[] signatures) {
        shadowOf(form.getPackageManager()).getInternalMutablePackageInfo(form.getPackageName()).signatures = signatures;
    }
}
