// Stand-in for ksoap2's SoapSerializationEnvelope: the request object goes out, and the reply's
// first property (the method's Result) is the response.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
    }

    // The stand-in writes no type adornments in any case
    public void setAddAdornments(boolean addAdornments) {
    }

    public void setOutputSoapObject(Object request) {
        bodyOut = request;
    }

    public Object getResponse() {
        SoapObject reply = (SoapObject) bodyIn;
        return reply == null || reply.getPropertyCount() == 0 ? null : reply.getProperty(0);
    }
}
