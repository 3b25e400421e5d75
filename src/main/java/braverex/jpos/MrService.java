/*
 * Implements the JavaPOS magnetic stripe reader service on top of DeviceService. Raw swipe strings
 * are kept in a ring of reusable buffers. allTracks splits one raw string into up to four tracks
 * by their start and end sentinel characters, and ParseData optionally breaks tracks 1 and 2 into
 * account, name, expiration, service code and discretionary fields, which the getters return. The
 * calls must come in order: open reads the JIS2 and timeout entry properties, claim builds the
 * port objects that setDeviceEnabled uses, and release and close undo those steps. m_TracksToRead
 * and m_TransmitSentinels steer both the extraction and the parsing.
 */
package braverex.jpos;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSRConst;
import jpos.services.EventCallbacks;
import jpos.services.MSRService17;

public class MrService extends DeviceService implements MSRService17 {

/**
 * Capacity given to each queue buffer; addQue deletes up to index BLMT-2 before refilling a slot.
 */
static final int BLMT = 3072;

int    	m_ErrorLevel, m_ErrorStation;		
int    	m_ResultCode, m_ResultCodeExtended;		
String 	m_ErrorString, m_CheckHealthText;
int    	m_TracksToRead, m_ErrorReportingType;
int    	m_DataCount;			

/**
 * Volatile, so a value written through a setter is visible to any other thread that reads the
 * flag.
 */
volatile boolean 	m_DecodeData, m_ParseDecodeData, m_TransmitSentinels, m_DataEvent, m_AutoDisable;

/**
 * Filled by getTrack. A track that was not requested or not found gets an empty array, not null.
 */
byte[] 	m_Track1Data, m_Track2Data, m_Track3Data, m_Track4Data;
byte[] 	m_Track1DiscretionaryData = new byte[0], m_Track2DiscretionaryData = new byte[0];
String 	m_AccountNumber, m_ExpirationDate, m_Title, m_FirstName, m_MiddleInitial, m_Surname, m_Suffix;
String 	m_ServiceCode;

int m_pmode;
boolean[] run_f;
/**
 * True only when the JIS2 entry property is exactly "YES"; it makes allTracks extract track 4
 * before the other tracks.
 */
boolean jis2_f;
PortObj po;
DeFire de;
/**
 * Length of the raw data, set by allTracks; getTrack scans only this many characters, so allTracks
 * must set it before getTrack is called.
 */
int DataCnt;
/**
 * Holds the same StringBuffer object as the queue slot getQue took it from, so a later addQue into
 * that slot changes kbuf's contents.
 */
volatile StringBuffer kbuf;
/**
 * qEnd is the next slot to write and qStart the next slot to read; the queue is empty when they
 * are equal, and both wrap to 0 after 250.
 */
volatile int qEnd, qStart;
volatile StringBuffer[] qBuf = new StringBuffer[256];
long m_timeout;

public MrService()
{
int i;
	run_f = new boolean[32];
	if (d_f) System.err.println(" mr --- MrService cntr : "+this+", "+qBuf[0]);
	// Every slot is allocated here, so addQue reuses buffers and never allocates a new one.
	for (i=0; i<256; i++)
		qBuf[i] = new StringBuffer(BLMT);
	if (d_f) System.err.println(" mr --- MrService cntr : "+this+", "+qBuf[0].length());
	m_timeout = 400;
}

void addQue(StringBuffer b)
{
	qBuf[qEnd].delete(0, BLMT-1);
	// Stored in upper case, so the format code check against 'B' in ParseData also matches a
	// lowercase 'b'.
	qBuf[qEnd].append(b.toString().toUpperCase());
	qEnd++;
	// The index wraps after slot 250: for example 250 becomes 251 and then 0.
	if (qEnd>250) qEnd = 0;
	if (d_f) System.err.println(" mr --- in addQue, "+qStart+", "+qEnd);
}

void getQue()
{
	// On an empty queue kbuf keeps whatever buffer it held before.
	if (qStart == qEnd)
		return;

	kbuf = qBuf[qStart];
	qStart++;
	if (qStart>250) qStart = 0;
	if (d_f) System.err.println(" mr --- in getQue, "+qStart+", "+qEnd);
}

/**
 * Called by open and by release. It returns the claim, enable and error state to its starting
 * values and turns parsing and decoding back on; track data and TracksToRead are left unchanged.
 */
void initvar()
{
	m_Claimed = false; m_Enabled = false; m_Freezed = false; m_Health = "Good!";
	m_ResultCode = JposConst.JPOS_E_NOTCLAIMED; m_ResultCodeExtended = 0;
	m_State = JposConst.JPOS_S_IDLE; m_ErrorLevel = 0;
    	m_ErrorStation = 0; m_ErrorString = "";
	m_DataCount = 0;
	m_Track1DiscretionaryData = new byte[0];
	m_Track2DiscretionaryData = new byte[0];
	m_ParseDecodeData = true; m_DecodeData = true;
}

/**
 * Character codes above 128 from the reader are mapped to punctuation; any other value is returned
 * unchanged as a char. For example 0xbd becomes '-' and 0xbb becomes '='.
 */
char trans1(int c)
{
	switch(c) {
	case 0xbd:
		c = '-'; break;
	case 0xbb:
		c = '='; break;
	case 0xdc:
		c = '\\'; break;
	case 0xba:
		c = ';'; break;
	case 0xdb:
		c = '['; break;
	case 0xdd:
		c = ']'; break;
	case 0xbf:
		c = '/'; break;
	case 0xbc:
		c = ','; break;
	case 0xbe:
		c = '.'; break;
	case 0xc0:
		c = '`'; break;
	case 0xde:
		c = '\''; break;
	}
	return((char)c);
}

/**
 * The second table, chosen when jp_f is set, maps the same codes differently: 0xbb becomes ';' and
 * 0xde becomes '=' here.
 */
char trans2(int c)
{
	switch(c) {
	case 0xbd:
		c = '-'; break;
	case 0xbb:
		c = ';'; break;
	case 0xbc:
		c = ','; break;
	case 0xba:
		c = '\''; break;
	case 0xbf:
		c = '/'; break;
	case 0xde:
		c = '='; break;
	case 0xdb:
		c = ']'; break;
	case 0xbe:
		c = '.'; break;
	case 0xc0:
		c = '['; break;
	case 0xdc:
		c = '`'; break;
	case 0xdd:
		c = '\\'; break;
	}
	return((char)c);
}

// Return the result.
int allTracks(StringBuffer RawData)
{
int n=0;
	// getTrack only overwrites consumed characters with '\0' and never shortens RawData, so this
	// length stays valid through every getTrack call.
	DataCnt = RawData.length();
	if (d_f) System.err.println(" DataCnt="+DataCnt);
	// Empty input returns 0 and leaves the state, tracks and parsed fields untouched.
	if (DataCnt < 1) return 0;
	m_State = JposConst.JPOS_S_BUSY;

	// n holds one byte per track length: track 1 in bits 0-7, track 2 in 8-15, track 3 in 16-23
	// and track 4 in 24-31. For example, lengths 20 and 37 give 20 + (37<<8) = 9492. Java
	// evaluates the terms left to right, and each getTrack call blanks the characters it takes, so
	// running track 4 first lets its '%'...';' span be taken before track 1 searches for '%'.
	if (d_f) System.err.println(" m_TracksToRead="+m_TracksToRead+", jis2="+jis2_f);
	// track 4 (JIS) is extracted first when it is requested or JIS2 is configured
	if ((m_TracksToRead & MSRConst.MSR_TR_4) != 0 || jis2_f)
		n += (getTrack(MSRConst.MSR_TR_4, RawData) << 24) + getTrack(MSRConst.MSR_TR_1, RawData) + (getTrack(MSRConst.MSR_TR_2, RawData) << 8) + (getTrack(MSRConst.MSR_TR_3, RawData) << 16);
	else
		n += getTrack(MSRConst.MSR_TR_1, RawData) + (getTrack(MSRConst.MSR_TR_2, RawData) << 8) + (getTrack(MSRConst.MSR_TR_3, RawData) << 16) + (getTrack(MSRConst.MSR_TR_4, RawData) << 24);
	if (d_f) System.err.println(" ---------------- ");

	// These are cleared first, so values from an earlier swipe do not remain when parsing is off
	// or a field is missing.
	m_AccountNumber="";m_ExpirationDate="";m_Title="";m_FirstName="";m_MiddleInitial="";
	m_Surname="";m_Suffix="";m_ServiceCode="";
	if (m_ParseDecodeData) ParseData();
	m_State = JposConst.JPOS_S_IDLE;

	if (d_f) System.err.println(" tks: "+n);
	return(n);
}

// Extract one track from the raw data; returns the length of the track data.
int getTrack(int tk, StringBuffer RawData)
{
StringBuffer buf;
char start, end;
int i, n=0, k=0, j, ch;

	// A track that was not requested returns 0 and gets empty data; for tracks 1 and 2 the
	// discretionary data is emptied as well.
	if ((m_TracksToRead & tk) == 0) {
		switch (tk) {
			case MSRConst.MSR_TR_1: m_Track1Data = new byte[0];
				m_Track1DiscretionaryData = new byte[0]; break;
			case MSRConst.MSR_TR_2: m_Track2Data = new byte[0];
				m_Track2DiscretionaryData = new byte[0]; break;
			case MSRConst.MSR_TR_3: m_Track3Data = new byte[0]; break;
			case MSRConst.MSR_TR_4: m_Track4Data = new byte[0]; break;
		}
		return(0);
	}

	switch (tk) {
	case MSRConst.MSR_TR_1:
		start = '%'; end = '?'; break;

	case MSRConst.MSR_TR_2:
		start = ';'; end = '?';
		// When track 4 is requested, track 2 swaps its sentinels and runs from '?' to ';'.
		if ((m_TracksToRead & MSRConst.MSR_TR_4) != 0) {
			start = '?'; end = ';';
		}
		break;

	case MSRConst.MSR_TR_3:
		start = ';'; end = '?'; break;

	case MSRConst.MSR_TR_4:
		start = '%'; end = ';'; break;

	// Any tk that is not a single track constant returns 0 without changing any field.
	default: return(0);
	}

	buf = new StringBuffer(512); 
	// Looks for the first start sentinel. '\0' marks a character that an earlier getTrack call
	// already consumed.
	for (i=0; i<DataCnt; i++) {
		ch = RawData.charAt(i);
		if (ch == '\0') continue;

		// The character is translated before the comparison, so a sentinel that arrives as a code
		// above 128 still matches.
		if (ch > 128) {
			if (jp_f) {
				ch = trans2(ch);
			} else {
				ch = trans1(ch);
			}
		}

		if (ch == start) {
			// With sentinels off, the start character is blanked and skipped. With them on, the
			// inner loop begins at the start character, so it is copied and blanked too. For
			// example, "%ABC?" gives "ABC" with sentinels off and "%ABC?" with them on.
			if (! m_TransmitSentinels) 		
				RawData.setCharAt(i++, '\0');
			for (j=i; j<DataCnt; j++) {
				ch = RawData.charAt(j);
				if (ch == '\0') continue;
				// Each character read is blanked, the end sentinel included, so a later track
				// cannot claim it.
				RawData.setCharAt(j, '\0');

				if (ch > 128) {
					if (jp_f) {
						ch = trans2(ch);
					} else {
						ch = trans1(ch);
					}
				}

				if (ch == end) {
					k = 1;
					if (m_TransmitSentinels) 	buf.append((char)ch);
					break;
				}
				buf.append((char)ch);
			}
			// Only the first start sentinel is used; a second occurrence is ignored.
			break;
		}
	} 
	// With no end sentinel the track comes back empty and returns 0, but the characters already
	// scanned stay blanked.
	if (k == 0) buf = new StringBuffer(0);

	n = buf.length();
	switch (tk) {
	case MSRConst.MSR_TR_1:
		// getBytes encodes with the platform default charset.
		if (n > 0) m_Track1Data = buf.toString().getBytes();
		else       m_Track1Data = new byte[0]; 
		break; 
	case MSRConst.MSR_TR_2:
		if (n > 0) m_Track2Data = buf.toString().getBytes();
		else       m_Track2Data = new byte[0]; 
		break; 
	case MSRConst.MSR_TR_3:
		if (n > 0) m_Track3Data = buf.toString().getBytes();
		else       m_Track3Data = new byte[0]; 
		break; 
	case MSRConst.MSR_TR_4:
		if (n > 0) m_Track4Data = buf.toString().getBytes();
		else       m_Track4Data = new byte[0]; 
		break; 
	}

	return(n);
}

// Parse track data to properities.
int ParseData()
{
StringBuffer buf, s;
int loc, endcode, j, ch;

	if (d_f) System.err.println(" tk1: "+new String(m_Track1Data)+", "+m_Track1Data.length);
	if (d_f) System.err.println(" tk2: "+new String(m_Track2Data)+", "+m_Track2Data.length);

	// parse track1
	// first check length
	track1: if (m_Track1Data!= null && m_Track1Data.length > 0) {
		buf = new StringBuffer(new String(m_Track1Data));
		endcode = buf.length();
		loc = 0;
		// With sentinels the first and last characters are sentinels, so the parse skips them.
		if (m_TransmitSentinels) { loc = 1; endcode--; } 
		
		// check the format code
		ch = buf.charAt(loc);
		// Format 'B' puts the account number before the first '^'.
		if (ch == 'B') {
			// skip the account number
			while (loc < endcode) {
				ch = buf.charAt(loc);
				if (ch == '^') { loc++; break; }
				loc++;
			}
			if (loc >= endcode) 
				break track1; 
		}

		s = new StringBuffer(128);
		j = 0;
		// Each name field takes at most 100 characters. Example: "B123^SURNAME/GIVEN^EEEESSSDD"
		// gives surname "SURNAME", first name "GIVEN", no title, expiration "EEEE", service code
		// "SSS" and discretionary data "DD".
		while (loc < endcode && j < 100) {
			ch = buf.charAt(loc);
			if (ch == '/' || ch == '^') break;
			s.append((char)ch);
			loc++;
			j++;
		}
		// The early breaks leave the remaining track 1 fields as the empty strings allTracks set;
		// track 2 is still parsed.
		if (loc >= endcode) 
			break track1; 
		if (s.length() > 0) 
			m_Surname = s.toString();

		s = new StringBuffer(128);
		ch = buf.charAt(loc);
		if (ch == '/') {
			loc++;
			j = 0;
			while (loc < endcode && j < 100) {
				ch = buf.charAt(loc);
				if (ch == '=' || ch == '^') break;
				s.append((char)ch);
				loc++;
				j++;
			}
			if (loc >= endcode) 
				break track1; 
		}
		if (s.length() > 0) 
			m_FirstName = s.toString();

		s = new StringBuffer(128);
		ch = buf.charAt(loc);
		// A title is read only when the first name ended at '='.
		if (ch == '=') {
			loc++;
			j = 0;
			while (loc < endcode && j < 100) {
				ch = buf.charAt(loc);
				if (ch == '=' || ch == '^') break;
				s.append((char)ch);
				loc++;
				j++;
			}
			if (loc >= endcode) 
				break track1; 
		}
		if (s.length() > 0) 
			m_Title = s.toString();

		// A '=' here skips two characters; any other character, normally '^', skips one.
		if (buf.charAt(loc) == '=') loc += 2;
		else loc++;

		s = new StringBuffer(128);
		j = 0;
		while (loc < endcode && j < 4) {
			ch = buf.charAt(loc);
			s.append((char)ch);
			loc++;
			j++;
		}
		if (s.length() > 0) 
			m_ExpirationDate = s.toString();

		s = new StringBuffer(128);
		j = 0;
		while (loc < endcode && j < 3) {
			ch = buf.charAt(loc);	s.append((char)ch);
			loc++;
			j++;
		}
		if (s.length() > 0) 
			m_ServiceCode = s.toString();

		// get the discretionary data
		s = new StringBuffer(128);
		j = 0;
		while (loc < endcode && j < 100) {
			ch = buf.charAt(loc);	s.append((char)ch);
			loc++;
			j++;
		}
		// Set only when parsing reaches this point; an early break leaves the previous
		// discretionary data in place.
		m_Track1DiscretionaryData = s.toString().getBytes();
	} 

	// parse track2
	if (m_Track2Data!= null && m_Track2Data.length > 0) {
		// Track 2 is parsed after track 1, so its expiration date and service code replace any
		// values taken from track 1.
		buf = new StringBuffer(new String(m_Track2Data));
		endcode = buf.length();
		loc = 0;
		if (m_TransmitSentinels) { loc = 1; endcode--; } 
		
		// get the AccountNum
		s = new StringBuffer(128);
		j = 0;
		while (loc < endcode && j < 100) {
			ch = buf.charAt(loc);
			if (ch == '=') break;
			s.append((char)ch);
			loc++;
			j++;
		}
		// With no '=' the account number is dropped and 1 is returned, leaving the track 2 fields
		// empty. ";123=EEEESSSDD?" with sentinels gives account "123", expiration "EEEE", service
		// code "SSS" and discretionary data "DD".
		if (loc >= endcode) 
			return(1); 
		if (s.length() > 0) 
			m_AccountNumber = s.toString();

		// get the SEPARATOR
		if (buf.charAt(loc) == '=') loc++;

		s = new StringBuffer(128);
		j = 0;
		while (loc < endcode && j < 4) {
			ch = buf.charAt(loc);	s.append((char)ch);
			loc++;
			j++;
		}
		if (s.length() > 0) 
			m_ExpirationDate = s.toString();

		// get the s_code
		s = new StringBuffer(128);
		j = 0;
		while (loc < endcode && j < 3) {
			ch = buf.charAt(loc);	s.append((char)ch);
			loc++;
			j++;
		}
		if (s.length() > 0) 
			m_ServiceCode = s.toString();

		// get the discretionary data
		s = new StringBuffer(128);
		j = 0;
		while (loc < endcode && j < 100) {
			ch = buf.charAt(loc);	s.append((char)ch);
			loc++;
			j++;
		}
		m_Track2DiscretionaryData = s.toString().getBytes();
	}
	return(0);
}

// Methods
public String getDeviceServiceDescription() throws JposException	{return("Braverex JavaPOS MSR Service");}
/**
 * JavaPOS encodes the version as major*1000000 + minor*1000 + build, so this value is 1.7.0.
 */
public int getDeviceServiceVersion() throws JposException	{return(1007000);}
public String getPhysicalDeviceDescription() throws JposException	{return("Braverex KB MSR");}
public String getPhysicalDeviceName() throws JposException	{return("Braverex MR2x/3x");}

/**
 * The device must be claimed first. Enabling passes this service to po.hookKB and disabling calls
 * po.unhookKB; both use the po created in claim.
 */
public void setDeviceEnabled(boolean b) throws JposException 
{
	if (d_f) System.err.println(" mr --- set deviceEnabled, "+b);
	if (! m_Claimed) throw new JposException(JposConst.JPOS_E_NOTCLAIMED);
	m_Enabled = b;
	if (m_Enabled) 
		po.hookKB(this, 1);
	else 
		po.unhookKB(1);
}

public boolean getFreezeEvents() throws JposException {return(m_Freezed);}
public void setFreezeEvents(boolean b) throws JposException { 
	if (d_f) System.err.println(" mr --- set freezeEvents, "+b);
	m_Freezed = b; 
}

/**
 * Requires open; a second claim does nothing. If the port object reports an error, JPOS_E_TIMEOUT
 * is thrown and m_Claimed stays false.
 */
public void claim(int t) throws JposException
{
	if (d_f) System.err.println(" mr --- in claim : "+this);
	if (! m_Opened)  throw new JposException(JposConst.JPOS_E_CLOSED);
	if (m_Claimed)   return;

	po = new PortObj(null, null, m_port, m_baud, m_mode);
	de = new DeFire(this, null);
	if (po.error())  throw new JposException(JposConst.JPOS_E_TIMEOUT);

	m_Claimed = true;
}

public void close() throws JposException
{
	if (d_f) System.err.println(" mr --- in close : "+this);
	// A claimed device is released first, so the keyboard hook is removed before the service is
	// marked closed.
	if (m_Claimed) release();
	m_Opened = false;
	if (d_f) System.err.println(" mr --- closed : "+this);
}

public void checkHealth (int level) throws JposException
{
	// The text is set before the checks, so a check that throws leaves "Not Complete" behind.
	m_CheckHealthText = "External Health Check: Not Complete";
	if (! m_Opened) throw new JposException(JposConst.JPOS_E_CLOSED);
	if (! m_Claimed) throw new JposException(JposConst.JPOS_E_NOTCLAIMED);
	if (! m_Enabled)  throw new JposException(JposConst.JPOS_E_DISABLED);
	m_CheckHealthText = "External Health Check: Complete";
}

public void directIO(int command, int[] pData, Object pString) throws JposException
{
}

public void open(String logicalName, EventCallbacks ecb) throws JposException{
String data="";

	if (d_f) System.err.println(" mr --- in open: "+this);
	if (m_Opened) return;
	super.open(logicalName, ecb); 
	try {
		data = (String)jposEntry.getPropertyValue("JIS2");
	} catch (Exception e) {
		System.err.println(" mr --- get JIS2 failed!");
	}
	if (d_f) System.err.println(" mr --- JIS2: "+data);
	// The match is case-sensitive: only the exact value "YES" turns on JIS2 mode.
	if (data != null && data.length() >= 1 && data.equals("YES"))
		jis2_f = true;
	else
		jis2_f = false;

	try {
		data = (String)jposEntry.getPropertyValue("timeout");
	} catch (Exception e) {
		System.err.println(" mr --- get timeout failed!");
	}
	if (d_f) System.err.println(" mr --- timeout="+data);
	// The value is parsed as decimal; text that is not a number makes parseLong throw an unchecked
	// NumberFormatException out of open.
	if (data != null && data.length() >= 1 )
		m_timeout =  Long.parseLong(data, 10);
	else
		m_timeout = 400;


	initvar();

	this.ecb = ecb;
	m_Opened = true;
}

public void release() throws JposException
{
	if (! m_Claimed) throw new JposException(JposConst.JPOS_E_ILLEGAL);
	if (d_f) System.err.println(" mr --- in release : "+this);
	// Disabling first removes the keyboard hook while po is still in use; initvar then clears
	// m_Claimed.
	if (m_Enabled) setDeviceEnabled(false);

	de.clrsvo(true, false);

	initvar();
	if (d_f) System.err.println(" mr --- released! ");
}

// Properties
public String getCheckHealthText() throws JposException	{return(m_CheckHealthText);}
public boolean getCapISO() throws JposException                 {return(true);}
public boolean getCapJISOne() throws JposException              {return(true);}
public boolean getCapJISTwo() throws JposException              {return(true);}
public boolean getCapTransmitSentinels() throws JposException   {return(true);}
public boolean getDecodeData() throws JposException             {return(true);}
public void setDecodeData(boolean b) throws JposException       { m_DecodeData = b; }

public int getCapPowerReporting() throws JposException  {return(0);}
public int getPowerNotify() throws JposException        {return(0);}
public void setPowerNotify(int i) throws JposException  {}
public int getPowerState() throws JposException  {return(0);}

public String getAccountNumber() throws JposException 	{
	if (d_f) System.err.println(" mr --- in getAccNum : "+this);
	return(m_AccountNumber);
}

public boolean getAutoDisable() throws JposException {return(m_AutoDisable);}
public void setAutoDisable(boolean b) throws JposException 
{ 
	if (d_f) System.err.println(" mr --- set autoDisable, "+b);
	m_AutoDisable = b; 
}

public int getDataCount() throws JposException         {return(m_DataCount);}
public boolean getDataEventEnabled() throws JposException { return(m_DataEvent); }
public void setDataEventEnabled(boolean b) throws JposException { 
	if (d_f) System.err.println(" mr --- set dataEventEnabled, "+b);
	m_DataEvent = b;
}

public int getErrorReportingType() throws JposException        {return(m_ErrorReportingType);}
public void setErrorReportingType(int i) throws JposException { m_ErrorReportingType = i; }

public String getExpirationDate() throws JposException   {return(m_ExpirationDate);}
public String getFirstName() throws JposException       {return(m_FirstName);}
public String getMiddleInitial() throws JposException   {return(m_MiddleInitial);}

public boolean getParseDecodeData() throws JposException        {return(m_ParseDecodeData);}
/**
 * Turning parsing on forces decoding on; turning it off leaves the decode setting unchanged.
 */
public void setParseDecodeData(boolean b) throws JposException
{
	m_ParseDecodeData = b;
	if (m_ParseDecodeData) m_DecodeData = true;
}

public String getServiceCode() throws JposException     {return(m_ServiceCode);}
public String getSuffix() throws JposException          {return(m_Suffix);}
public String getSurname() throws JposException         {return(m_Surname);}
public String getTitle() throws JposException           {return(m_Title);}
public byte[] getTrack1Data() throws JposException     {return(m_Track1Data);}
public byte[] getTrack1DiscretionaryData() throws JposException     {return(m_Track1DiscretionaryData);}
public byte[] getTrack2Data() throws JposException     {return(m_Track2Data);}
public byte[] getTrack2DiscretionaryData() throws JposException     {return(m_Track2DiscretionaryData);}
public byte[] getTrack3Data() throws JposException     {return(m_Track3Data);}
public byte[] getTrack4Data() throws JposException     {return(m_Track4Data);}

public int getTracksToRead() throws JposException               {return(m_TracksToRead);}
/**
 * A bit mask of MSRConst.MSR_TR_* values, read by allTracks and getTrack to choose the tracks and
 * their order.
 */
public void setTracksToRead(int i) throws JposException         { m_TracksToRead = i; }

public boolean getTransmitSentinels() throws JposException      {return(m_TransmitSentinels);}
public void setTransmitSentinels(boolean b) throws JposException 
{ 
	// getTrack and ParseData both read this flag, so it must keep the same value between
	// extracting and parsing a swipe.
	m_TransmitSentinels = b; 
}

public void clearInput() throws JposException	{
	if (d_f) System.err.println(" mr --- in clearInput : "+this);
	// Setting both indices to zero makes the queue read as empty; the old text stays in the slots
	// until addQue overwrites it.
	qStart = qEnd = 0;
	m_DataCount = 0;
}
}
