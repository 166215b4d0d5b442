/*
 * Drives SMSVerificationController through sending a code to a phone number and then checking it,
 * using the texts and verification records the server keeps. The setup sends a code before each
 * test, so every test starts from a PENDING verification. Each test then reads the code from the
 * server's texts for that number.
 */
package com.obvefen.core.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvefen.api.identity.data.SMSVerification;
import com.obvefen.test.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SMSVerificationControllerTest extends ServerTest {
    private SMSVerificationController controller;

    @Before
    public void sendACode() throws Exception {
        controller = new SMSVerificationController(
                recorder(SMSVerificationController.FromSMSVerificationController.class));
        controller.sendSMSVerificationMessage("+15551234567");
        SMSVerification sent = (SMSVerification) next("onSMSVerificationMessageSent")[1];
        assertEquals(SMSVerification.SMSVerificationStatus.PENDING, sent.getStatus());
    }

    @Test
    public void theTextedCodeVerifiesThePhone() throws Exception {
        List<String> texts = server.receipts.texts.get("+15551234567");
        // The last text to the number is used because it holds the most recent code that was sent.
        controller.checkSMSVerificationCode(texts.get(texts.size() - 1));
        assertTrue(((SMSVerification) next("onSMSVerificationCodeChecked")[1]).isValid());

        controller.fetchSMSVerification();
        SMSVerification fetched = (SMSVerification) next("onSMSVerificationFetched")[1];
        assertEquals(SMSVerification.SMSVerificationStatus.VALID, fetched.getStatus());
    }

    @Test
    public void aWrongCodeIsInvalid() throws Exception {
        String code = server.receipts.texts.get("+15551234567").get(0);
        // Picks a code that cannot match the texted one: if the text was "0000" it sends "1111",
        // and otherwise it sends "0000".
        controller.checkSMSVerificationCode(code.equals("0000") ? "1111" : "0000");
        SMSVerification checked = (SMSVerification) next("onSMSVerificationCodeChecked")[1];
        assertFalse(checked.isValid());
        assertEquals(SMSVerification.SMSVerificationStatus.INVALID, checked.getStatus());
        // The server's stored verification must record the failed check too, not only the
        // callback.
        assertEquals("invalid", server.receipts.verifications.values().iterator().next().get("status"));
    }
}
