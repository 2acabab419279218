/*
 * Checks that SendSmsLogRequest.parseResponse gives the result's text for a primitive result, "[]"
 * for a nested object result and "" for a SOAP fault, by swapping the body of one envelope between
 * calls on one request.
 */
package com.info.go.get.quality;

import static org.junit.Assert.assertEquals;

import com.info.asynctask.SendSmsLogRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.robolectric.RuntimeEnvironment;

/** parseResponse reads a SOAP response through the ksoap2 stand-in. */
@RunWith(AppTestRunner.class)
public class SendSmsLogRequestTest {

    @Test
    public void primitiveGivesTextObjectGivesBracketsFaultGivesEmpty() {
        // The constructor arguments are sample values; nothing below asserts on them, only on what
        // parseResponse returns.
        SendSmsLogRequest request = new SendSmsLogRequest(RuntimeEnvironment.getApplication(),
                "3001", "103", "WO-1", "101", "7001", "03/03/2025", "5550100", "A-1", "Customer");
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope();

        // Each case replaces bodyIn on the same envelope, so only the body differs between the
        // three calls.
        envelope.bodyIn = new SoapObject("SmsClickLogResponse").addProperty("SmsClickLogResult", new SoapPrimitive("logged"));
        assertEquals("logged", request.parseResponse(envelope, "SmsClickLog"));

        envelope.bodyIn = new SoapObject("SmsClickLogResponse")
                .addProperty("SmsClickLogResult", new SoapObject("Log").addProperty("id", 1));
        // A result that is itself an object is expected to give "[]", not its text, although it
        // holds an id property.
        assertEquals("[]", request.parseResponse(envelope, "SmsClickLog"));

        // A SoapFault body is expected to give an empty string rather than throw.
        envelope.bodyIn = new SoapFault("server error");
        assertEquals("", request.parseResponse(envelope, "SmsClickLog"));
    }
}
