package com.ixvodex.util.xml;

import java.io.Reader;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.ixvodex.tracecli.ITracer;
import com.ixvodex.util.CXDomUtils;

/**
 * XML parser giving a DOM document; a parse error is traced (when a tracer is given) and thrown.
 */
public class CLDomParser {

    private final ITracer pTracer;

    /**
     * @param aTracer the default tracer (may be null)
     */
    public CLDomParser(ITracer aTracer) {
        pTracer = aTracer;
    }

    /**
     * @param aTracer the tracer of this parse (null: the tracer of the parser)
     * @param aReader the XML text
     * @return the document
     * @throws Exception when the text cannot be read or parsed
     */
    public Document parse(ITracer aTracer, Reader aReader) throws Exception {
        try {
            return CXDomUtils.newBuilder().parse(new InputSource(aReader));
        } catch (Exception e) {
            ITracer wTracer = (aTracer != null) ? aTracer : pTracer;
            if (wTracer != null) {
                wTracer.trace(this, "XML parse error", e);
            }
            throw e;
        }
    }
}
