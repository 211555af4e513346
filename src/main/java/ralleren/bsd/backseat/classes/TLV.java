package ralleren.bsd.backseat.classes;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A class that provides functionalities to encode/decode data in TLV format
 */
public class TLV 
{
	/**
	 * Shared by every TLV instance because it is static, so tags added through one object appear
	 * in the bytes of any other until clear() is called.
	 */
	private static HashMap<String, String> hashMap = new HashMap<String, String>();
	
	public final String STATUS_CODE = "CC";
	public final String REQUEST_REFERENCE  = "DD";
	public final String REQUEST_TYPE = "DC";
	public final String REFERENCE_TO_TRANSACTION = "DE";
	public final String REQUEST = "FC";
	public final String RESPONSE = "FD";
	public final String EMV_APPLICATION_DEDICATED_FILE_NAME = "84";
	public final String Terminal_Verification_Results = "95";
	public final String TRANSACTION_DATE  = "9A"; 
	public final String Transaction_Status_Information  = "9B";
	public final String AUTHORIZED_AMOUNT_OPTIONAL = "9F02";
	public final String CVM_RESULT_FOR_TRANSACTION   = "9F34";
	public final String TRANSACTION_TIME = "9F21";
	public final String TRANSACTION_EMV_CRYPTOGRAM  = "9F26";
	public final String CARD_TECHNOLOGY = "9F39";
	public final String Issuer_Identification_Number = "42";
	public final String Application_Identifier  = "4F";
	public final String PAN_MASKED = "DF5A";
	public final String TOTAL_AMOUNT ="DFFE40";
	public final String FARE_AMOUNT ="DFFF20";
	public final String TIP_AMOUNT ="DFFF21";
	public final String TEST6 ="DFFF22";
	public final String EXTRA_AMOUNT ="DFFF24";
	public final String TRANSACTION_ID = "DFFE53";
	public final String AUTHORIZATION_TYPE = "DFFF01";
	public final String SUCCESS_OR_FAILURE_OPERATION  = "DFFF02";
	public final String TERMINAL_ID  = "DFFF07"; 
	public final String REQUEST_STATUS_TEXT_MESSAGE  = "DFFF09";
	public final String POS_ENTRY_MODE  = "DFFF0F";
	public final String EXTERNAL_DEVICE_ID  = "DFFF25";
	public final String ADDITIONAL_FEE  = "DFFF26";
	public final String DEFERRED_FEES = "DFFF27";
	public final String RECEIPT_NUMBER  = "DFFF29";
	public final String CARDHOLDER_NAME  = "DFFF30";
	public final String COMMERCE_RECEIPT = "DFFF03";
	public final String CLIENTS_RECEIPT = "DFFF04";
	public final String UNIQUE_TRANSACTION_ID  = "DFFF31";
	public final String COMMERCE = "DFFF32";
	public final String FEE_AMOUNT = "DFFF2E";
	public final String CASHIER_OR_EMPLOYEE_NUMBER ="DFFF2B";
	public final String RESPONSE_MESSAGE = "DFFF2C";
	public final String AUTHORIZATION_CODE = "DFFF2D";
	public final String ADDITIONAL_DATA_CONTAINER = "DFFF34";
	public final String LOT_NUMBER ="DF8007";
	public final String UNKNOWN ="DF40";
	public final String UNKNOWN_1 ="DF21";
	public final String UNKNOWN_2 ="DF25";
	
	/**
	 * Method to convert data in TLV format into byte array
	 * 
	 * @return current processed data in TLV format into byte array
	 */
	public byte[] getByte()
	{
		try {
			// getXML wraps every stored tag in an FC container, so the first byte of the result is
			// always FC.
			String hexadecimal = getHexadecimal(getXML());
			// Each pair of hex digits becomes one byte, for example "9F02" gives two bytes 0x9F
			// and 0x02; an odd digit count would throw and return null.
			byte[] byteData = new byte[hexadecimal.length() / 2];
			for(int i=0, k=0;i<hexadecimal.length();i+=2,k++){
                Integer decode = Integer.decode("0x"+hexadecimal.substring(i, i+2));
                byteData[k] = decode.byteValue();
            }
			return byteData;
		} catch (Exception e) {e.printStackTrace();}
		return null;
	}
	
	/**
	 * Method to convert data in XML format into TLV format
	 * 
	 * @param xml - raw data in XML format
	 * @return raw data converted into TLV format
	 */
	public String getHexadecimal(String xml)
	{
		String hexadecimal = "";
		// Splitting on "<x" leaves pieces like "9A>0102</" per tag; spaces and newlines are
		// removed first, so values cannot keep them.
		String []substring = xml.replace("\n", "").replace(" ", "").split("<x");
		for (int i = 0; i < substring.length; i++) 
		{
			String []tagSplit = substring[i].split(">");
			hexadecimal = hexadecimal + tagSplit[0];
			
			if(tagSplit.length > 1)
			{
				String []length = tagSplit[1].split("</");
	            
	            // The length is the byte count of the hex value, so six hex digits give "03";
	            // from 128 bytes on it is prefixed with "81" or "82".
	            String data = encodeLength(length[0].length()/2);
	            if(data.length() == 1) data = "0" + data;
	            hexadecimal = hexadecimal + data.toUpperCase() + length[0];
			}
		}
		
		// The outer length covers everything after the two-digit tag, encoded the same way as
		// the inner lengths.
		String tag = hexadecimal.substring(0, 2);
		String length = encodeLength((hexadecimal.substring(2)).length()/2);
		
        return (tag+length+hexadecimal.substring(2)).toUpperCase();
	}
	
	/**
	 * Method to encode a byte count as a TLV length
	 * 
	 * @param byteCount - number of bytes in the value
	 * @return length in hexadecimal, with an "81" or "82" prefix from 128 bytes on
	 */
	private String encodeLength(int byteCount)
	{
		String hex = Integer.toHexString(byteCount).toUpperCase();
		if((hex.length() % 2) == 1)
			hex = "0" + hex;
		if(byteCount > 127)
			hex = (hex.length() == 2 ? "81" : "82") + hex;
		return hex;
	}
	
	/**
	 * Method to parse data in TLV format given as hexadecimal
	 * 
	 * @param hexadecimal - raw data in hexadecimal
	 * @return JSONObject with the decoded value of every tag
	 */
    public JSONObject decryptHexadecimal(String hexadecimal)
    {
    	try {
    		JSONObject TLV =  new JSONObject();
    		int length = 0;
    		String tag = "";
    		
    		// Spaces are removed and letters upper-cased so the tag comparisons and the "81"/"82"
    		// length checks below match.
    		hexadecimal = hexadecimal.replaceAll(" ", "").toUpperCase();
    		int i = 0;
    		while (i < hexadecimal.length()) 
    		{
    			tag = hexadecimal.substring(i, i + 2);
    			
    			int index = 0;
    			// A DF tag takes one more byte, and a third when that byte is above 127 (high bit
    			// set), for example DFFF20 versus DF5A.
    			if(tag.equalsIgnoreCase("DF"))
    			{
    				tag = tag + hexadecimal.substring((i + 2), (i + 4));	
    				if(Integer.parseInt(hexadecimal.substring((i + 2), (i + 4)), 16) > 127) 
    				{
    					tag = tag + hexadecimal.substring((i + 4), (i + 6));
    					index = 4;	
    				}
    				else
    					index = 2;
    				
    			}
    			else if(tag.equalsIgnoreCase("9F"))
    			{
    				tag = tag + hexadecimal.substring((i + 2), (i + 4));
    				index = 2;
    			}
	
    			// index is the extra tag width in hex digits, so the length byte begins 2 + index
    			// digits after i.
    			String data = hexadecimal.substring((i + 2) + index, (i + 4) + index);
    			int start = (i + 4) + index;
				// "81" means the real length is in the next byte and "82" means it is in the next
				// two bytes; otherwise this byte is the length itself.
				if(data.equals("81"))
				{
					data = hexadecimal.substring(start, start + 2);
					start = start + 2;
				}
				else if(data.equals("82"))
				{
					data = hexadecimal.substring(start, start + 4);
					start = start + 4;	
				}
				// Doubled because the length counts bytes while the string counts hex digits.
				length = (Integer.parseInt(data, 16) * 2);
    			
    			// Request/response containers are not stored, their content is parsed in place
    			if((tag.equals("FC")) || tag.equals("FD"))
    			{
    				i = start;
    				continue;
    			}
    			
    			// A length that runs past the end of the string throws here, and the whole parse
    			// returns null.
    			data = hexadecimal.substring(start, start + length);
    			i = start + length;
   	    		
    			String result = data;
    			try {
    				switch (getTagType(tag))
    				{
	    				// Type 1 is a nested TLV block, decoded recursively and stored as JSON
	    				// text.
	    				case 1:
	    				{
	    					result = (decryptHexadecimal(data)).toString();
	    					break;
	    				}
						case 2:
						{
							result = String.valueOf(Integer.parseInt(data, 16));
							break;
						}
						// Type 3 prints each byte in decimal and joins them, so "0102" becomes
						// "12".
						case 3:
						{	
							result = "";
	    					for (int x = 0; x < data.length(); x += 2) 
	    						result += Integer.parseInt(Character.toString(data.charAt(x)) +  Character.toString(data.charAt(x+1)), 16);
							break;
						}
						// Type 4 turns each byte into one character, so ASCII text can be read
						// back.
						case 4:
						{
							result = "";
	    					for (int x = 0; x < data.length(); x += 2) 
	    						result += (char)Integer.parseInt(Character.toString(data.charAt(x)) +  Character.toString(data.charAt(x+1)), 16);
							break;
						}
    				}
    			} catch (Exception e) {e.printStackTrace();}
    			// Tags of type 0 or -1 keep their raw hex; a tag seen again overwrites the earlier
    			// value.
    			TLV.put(tag, result); 
    		}
    		Log.d("Parsing Completed", TLV.toString());
    		return TLV;
    	} catch (Exception e) {e.printStackTrace();}
    	return null;
    }
    
	/**
	 * Method to add tags into TLV format
	 * 
	 * @param tag - tag to add
	 * @param value - string value
	 */
    void addTAG(String tag, String value)
    {
    	try {
			// Empty values are not stored, so an existing entry for that tag remains.
			if(!value.isEmpty())
			{
				switch (tag)
				{
					// Date, time and additional fee are stored as given, so the caller must
					// already pass hex digits.
					case TRANSACTION_DATE:
					case TRANSACTION_TIME:
					case ADDITIONAL_FEE:
						break;
						
					case TOTAL_AMOUNT:
					case TIP_AMOUNT:
					case EXTRA_AMOUNT:
					case FARE_AMOUNT:
						// Amounts are left-padded to 12 digits, for example "1250" becomes
						// "000000001250"; longer values are kept unchanged.
						int length = 12 - value.length();
						StringBuilder data = new StringBuilder();
						for (int i = 0; i < length; i++) 
							data.append("0");
						value = data.append(value).toString();
						break;
	
					default:
					{
						String temp = ""; 
						// Other tags are stored as the hex of the text's bytes in the platform
						// default charset, for example "AB" becomes "4142".
						byte[] buffer = value.getBytes();
						for (int i = 0; i < buffer.length; i++) 
						{	
							String hex = Integer.toHexString(buffer[i] & 0xFF);
							if((hex.length() % 2) == 1)
								hex = "0" + hex;
							temp = temp + hex;
						}
						value = temp;
						break;
					}
	    		}
	    		
	    		// An odd digit count is padded in front so the value divides into whole bytes.
	    		if((value.length() % 2) == 1)
	    			value = "0" + value;
	    		
	    		hashMap.put(tag, value.toUpperCase());	
			}
		} catch (Exception e) {e.printStackTrace();}
    }
    
	/**
	 * Method to get Tag type
	 * 
	 * @param tag - Tag
	 * @return decoding type of the tag, -1 if the tag is unknown
	 */
    private int getTagType(String tag)
    {
    	// The numbers returned here select the decoding branches in decryptHexadecimal.
    	switch (tag)
		{
    	   case STATUS_CODE:
    	   case REFERENCE_TO_TRANSACTION:
    	   case CARD_TECHNOLOGY:
    	   case AUTHORIZATION_TYPE:
    	   case SUCCESS_OR_FAILURE_OPERATION:
    	   case RECEIPT_NUMBER:
    		    return 3;

    	    case REQUEST_TYPE:
    	   case CVM_RESULT_FOR_TRANSACTION:
    	   case TRANSACTION_ID:
    	   {
    		   return 2;
    	   }
    	   
    	   case TRANSACTION_DATE:
    	   case TRANSACTION_EMV_CRYPTOGRAM:
    	   case FARE_AMOUNT:
    	   case TIP_AMOUNT:
    	   case EXTRA_AMOUNT:
  		   case TOTAL_AMOUNT:
  		   {
 		       return 0;
 		   }
 		   
    	   case ADDITIONAL_DATA_CONTAINER:
    	   {
    		   return 1;
    	   }
    	   
  		   case RESPONSE_MESSAGE:
  		   case AUTHORIZATION_CODE:
  		   case TERMINAL_ID:
  		   case COMMERCE_RECEIPT:
  		   case CLIENTS_RECEIPT:
  		   case PAN_MASKED:
  		   case UNKNOWN_1:
  		   case UNKNOWN_2:
  		   case COMMERCE:
  		   {
  			   return 4;
  		   }
  		   
		   default:
			   break;
		}
    	return -1;
    }
    
	/**
	 * Method to add tags into TLV format
	 * 
	 * @param tag - tag to add
	 * @param data - data value
	 */
    void addTAG(String tag, int data)
    {	
    	// Zero and negative values are not stored, so a zero field can never be sent through this
    	// method.
    	if(data > 0)
    	{
	    	try {
				// Stored in the smallest whole number of bytes, for example 300 becomes "012C".
				String hex = Integer.toHexString(data);
				if((hex.length() % 2) == 1)
					hex = "0" + hex;
				hashMap.put(tag, hex.toUpperCase());;
			} catch (Exception e) {e.printStackTrace();}	
    	}
    }
    
	/**
	 * Method to remove a specific tag from TLV format
	 * 
	 * @param tag - Tag
	 */
    public void removeTAG(String tag)
    {
    	hashMap.remove(tag);
    }
    
    /**
	 * Method to clear TLV hashMap
	 */
    public void clear()
    {
    	hashMap.clear();
    	// A new map replaces the old one, and it is shared with every instance.
    	hashMap = null;
    	hashMap = new HashMap<String, String>();
    }
    
	/**
	 * Method to get current hashMap into a XML String object
	 * 
	 * @return formatted XML String
	 */
    private String getXML()
    {
        String result = "";
        Iterator<Entry<String, String>> iterator = hashMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<java.lang.String,java.lang.String> pairs = iterator.next();
    		result = result + convertToTag(pairs.getKey(),  pairs.getValue());
        }
        // HashMap iteration order is not defined, so the order of tags in the output is not fixed.
        return convertToTag("FC",  result);
    }
    
	/**
	 * Method to convert raw data into proper format
	 * 
	 * @param tag - Tag
	 * @param data - given data
	 * @return formatted String
	 */
    private String convertToTag(String tag, String data)
    {
    	return "<x" + tag + ">" + data + "</x" + tag + ">";
    }
   
	/**
	 * Method to insert a character inside a String object
	 * 
	 * @param number - distance between inserted characters
	 * @param str - String to be modified
	 * @param chr - character to insert
	 * @return modified String
	 */
    public String insertCharacterForEveryNDistance(int number, String str, char chr)
    {
        StringBuilder builder = new StringBuilder();
        char[] chars = str.toCharArray();
        for(int i = 0; i < chars.length; i++) 
        {
        	// The character goes before every index that is a multiple of number, including the
        	// first, so ("ABCD", 2, ' ') gives " AB CD"; zero throws ArithmeticException.
        	if(i % number == 0) 
        		builder.append(chr).append(chars[i]);
        	else 
        		builder.append(chars[i]);
        }
        return builder.toString();
    }
    
	/**
	 * Searches for regular expression inside specific data
	 * 
	 * @param data - data with matches inside
	 * @param regularExpression - Regular Expression
	 * @return String with matches
	 */
    public String findMatchingString(String data, String regularExpression)
    {
    	String result = "";
		try {
			Pattern pattern = Pattern.compile(regularExpression);
			Matcher matcher = pattern.matcher(data);
			// Only the first match is returned; with no match, or an invalid pattern, the result
			// is empty.
			if(matcher.find())
				result = matcher.group(0);
		} catch (Exception e) {e.printStackTrace();}
		return result;
    }

    /**
     * Method to verify if a given String is a valid TAG
     *
     * @param tag - Tag
     * @return True if the tag is a known tag
     *         False otherwise
     */
    public boolean isValidTAG(String tag)
    {
		switch (tag)
		{
			case ADDITIONAL_DATA_CONTAINER:
			case REQUEST:
			case RESPONSE:
			case STATUS_CODE:
			case REQUEST_REFERENCE:
			case REQUEST_TYPE:
			case REFERENCE_TO_TRANSACTION:
			case EMV_APPLICATION_DEDICATED_FILE_NAME:
			case TRANSACTION_DATE:
			case AUTHORIZED_AMOUNT_OPTIONAL:
			case CVM_RESULT_FOR_TRANSACTION:
			case TRANSACTION_TIME:
			case TRANSACTION_EMV_CRYPTOGRAM:
			case CARD_TECHNOLOGY:
			case Issuer_Identification_Number:
			case PAN_MASKED:
			case TOTAL_AMOUNT:
			case TIP_AMOUNT:
			case EXTRA_AMOUNT:
			case TRANSACTION_ID:
			case AUTHORIZATION_TYPE:
			case SUCCESS_OR_FAILURE_OPERATION:
			case REQUEST_STATUS_TEXT_MESSAGE:
			case POS_ENTRY_MODE:
			case EXTERNAL_DEVICE_ID:
			case ADDITIONAL_FEE:
			case DEFERRED_FEES:
			case RECEIPT_NUMBER:
			case CARDHOLDER_NAME:
			case COMMERCE_RECEIPT:
			case CLIENTS_RECEIPT:
			case UNIQUE_TRANSACTION_ID:
			case FEE_AMOUNT:
			case CASHIER_OR_EMPLOYEE_NUMBER:
			case RESPONSE_MESSAGE:
			case AUTHORIZATION_CODE:
			case LOT_NUMBER:
			case UNKNOWN:
				return true;

			// These defined tags fall through to default and are reported as not valid.
			case Terminal_Verification_Results:
			case Transaction_Status_Information:
			case Application_Identifier:
			case FARE_AMOUNT:
			case TEST6:
			case TERMINAL_ID:
			case COMMERCE:
			case UNKNOWN_1:
			case UNKNOWN_2:
			default:
				break;
		}
		return false;
    }
}
