package xtend.ajax.wsvc;

import javax.servlet.http.HttpServletRequest;

/**
 * Type of data for parameters or returned value. Specifies also the mime type to be used
 */
public enum EXtdAjaxDataType {

    XML("application/xml"), FORM("application/x-www-form-urlencoded"), JSON("application/json"), HTML("text/html"), TEXT("text/plain");

    // private membs
    private String pMimeType;

    /**
     *  builds the type with its mime type
     */
    private EXtdAjaxDataType(String aMimeType) {

        pMimeType = aMimeType;

    }

    /**
     * Returns true if the type is XML
     */
    public boolean isXml() {
        return (this == XML);
    }

    public boolean isJSON() {
        return (this == JSON);
    }

    public boolean isForm() {
        return (this == FORM);
    }

    public boolean isHtml() {
        return (this == HTML);
    }

    public boolean isText() {
        return (this == TEXT);
    }

    /**
     * Returns the mime type to use (in HTTP header)
     */
    public String getMimeType() {
        return pMimeType;
    }

    /**
     * Returns the type corresponding to the content of an http header
     * @param aReq request from which the header is read
     * @param aName name of the header to read in the http request
     * @return the type of date the value of the header requires - Null if none
     */
    public static EXtdAjaxDataType getEnum(HttpServletRequest aReq, String aName) {

        String wHead = aReq.getHeader(aName);
        for (EXtdAjaxDataType xVal : EXtdAjaxDataType.values()) {
            // The whole header must equal a mime type, ignoring case. A value with parameters,
            // such as "application/json; charset=utf-8", matches nothing. A missing header gives
            // null.
            if (xVal.getMimeType().equalsIgnoreCase(wHead)) return xVal;
        }
        
        return null;

    }

    /**
     * Checks if the string is a JSON or a XML
     */
    public static EXtdAjaxDataType stringIsJSONOrXML(String aStr) {

        // Only the first character is checked and leading whitespace is not skipped, so " {" gives
        // null. Null or empty input also gives null.
        if (aStr != null && aStr.length() > 0) {
            char wChar = aStr.charAt(0);
            if (wChar == '{') return JSON;
            if (wChar == '<') return XML;
        }

        return null;
    }

}
