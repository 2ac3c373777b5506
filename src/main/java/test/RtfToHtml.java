package test;

import com.ixvodex.util.rtf.CRtf2HtmConverter;

/**
 * RTF to HTML conversion of the test harness: hands on to CRtf2HtmConverter.
 */
public class RtfToHtml
{

	/**
	 * @param aRtf the RTF text (or plain text)
	 * @return the HTML fragment, with the default line height
	 * @throws Exception as CRtf2HtmConverter.convert
	 */
	public static String convertRtfToHtml(String aRtf)
		throws Exception
	{
		return CRtf2HtmConverter.convert(aRtf, 0);
	}
}
