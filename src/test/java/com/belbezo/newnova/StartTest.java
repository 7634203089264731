package com.belbezo.newnova;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: terms, link check, version check and routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void termsOpenWithTheirTextAndAcceptReturnsOk() {
        Phone phone = new Phone().launch();
        Terms terms = phone.waitFor(Terms.class, 10000);
        WebView text = terms.findViewById(R.id.myWebView);
        assertEquals(terms.getString(R.string.text_terms), shadowOf(text).getLastLoadData().data);
        phone.tap("buttonAccepta");
        assertEquals("1", terms.getSharedPreferences("USER", 0).getString("acceptedTerm", ""));
    }
}
