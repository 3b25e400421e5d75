/*
 * Each test opens the logical name MSR through the Msr subclass, so it can also check fields of
 * the MrService it opened. swipe dispatches the keystrokes to the current KeyboardFocusManager and
 * then waits for the swipe to end. dataOccurred runs on the service's delivery thread and records
 * each event, and waitEvents polls for them. close runs after every test, so each test starts from
 * a closed device.
 */
package braverex.jpos;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import jpos.JposConst;
import jpos.JposException;
import jpos.MSR;
import jpos.MSRConst;
import jpos.config.JposEntry;
import jpos.events.DataEvent;
import jpos.events.DataListener;
import jpos.loader.JposServiceLoader;

import org.junit.After;
import org.junit.Test;

// The service as an application reaches it: jpos.MSR opened by the logical name in jpos.xml.
// A swipe is the KEY_TYPED events of the reader's keystrokes.
public class MrServiceTest implements DataListener {

/**
 * Without sentinels, track 1 here is 37 characters (B, 16 digits, ^, DOE/JOHN, ^ and 10 digits)
 * and track 2 is 27 (16 digits, = and 10 digits).
 */
static final String SWIPE = "%B4111111111111111^DOE/JOHN^2512101123?;4111111111111111=2512101999?";
/**
 * Only the source of the synthetic KeyEvents; it is never shown.
 */
static final Canvas KEYS = new Canvas();

// jpos.MSR with a look at the service it opened.
static class Msr extends MSR {
	MrService svc() {return((MrService)service);}
}

Msr msr = new Msr();
/**
 * These are volatile because the delivery thread writes them while the test thread reads them.
 */
volatile int m_events, m_status;

public void dataOccurred(DataEvent e)
{
	m_status = e.getStatus();
	m_events++;
}

@After
public void close() throws JposException
{
	// The device is closed only if it is open, so a test that failed before open, or that closed
	// the device itself, does not throw here.
	if (msr.getState() != JposConst.JPOS_S_CLOSED) msr.close();
}

void ready(int tracks) throws JposException
{
	msr.addDataListener(this);
	msr.open("MSR");
	msr.claim(1000);
	msr.setDeviceEnabled(true);
	msr.setTracksToRead(tracks);
	msr.setDataEventEnabled(true);
}

// Types the keys, then waits past the gap that ends the swipe.
void swipe(String s) throws Exception
{
int i;
	for (i=0; i<s.length(); i++)
		KeyboardFocusManager.getCurrentKeyboardFocusManager().dispatchEvent(
			new KeyEvent(KEYS, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, s.charAt(i)));
	// 700 ms is longer than the 400 ms timeout of the jpos.xml entry that openReadsTheEntry
	// checks.
	Thread.sleep(700);
}

void waitEvents(int n) throws Exception
{
int i;
	// This polls for up to 100 × 50 ms = 5 s, then asserts an exact count, so an extra event fails
	// the test as well.
	for (i=0; i<100 && m_events < n; i++)
		Thread.sleep(50);
	assertEquals(n, m_events);
}

@Test
public void lifecycle() throws Exception
{
	msr.open("MSR");
	assertEquals(JposConst.JPOS_S_IDLE, msr.getState());
	msr.claim(1000);
	msr.setDeviceEnabled(true);
	msr.checkHealth(JposConst.JPOS_CH_INTERNAL);
	assertEquals("External Health Check: Complete", msr.getCheckHealthText());
	msr.release();
	assertFalse(msr.getClaimed());
	msr.close();
	assertEquals(JposConst.JPOS_S_CLOSED, msr.getState());
}

@Test
public void lifecycleErrors() throws Exception
{
	try { msr.checkHealth(JposConst.JPOS_CH_INTERNAL); fail(); }
	catch (JposException e) { assertEquals(JposConst.JPOS_E_CLOSED, e.getErrorCode()); }
	msr.open("MSR");
	try { msr.checkHealth(JposConst.JPOS_CH_INTERNAL); fail(); }
	catch (JposException e) { assertEquals(JposConst.JPOS_E_NOTCLAIMED, e.getErrorCode()); }
	assertEquals("External Health Check: Not Complete", msr.getCheckHealthText());
	try { msr.release(); fail(); }
	catch (JposException e) { assertEquals(JposConst.JPOS_E_ILLEGAL, e.getErrorCode()); }
	msr.claim(1000);
	try { msr.checkHealth(JposConst.JPOS_CH_INTERNAL); fail(); }
	catch (JposException e) { assertEquals(JposConst.JPOS_E_DISABLED, e.getErrorCode()); }
}

@Test
public void openReadsTheEntry() throws Exception
{
JposEntry entry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry("MSR");

	msr.open("MSR");
	assertFalse(msr.svc().jis2_f);
	assertEquals(400, msr.svc().m_timeout);
	msr.close();
	// The service reads the entry only in open, hence the close first; finally restores the values
	// that other tests expect.
	entry.modifyPropertyValue("JIS2", "YES");
	entry.modifyPropertyValue("timeout", "150");
	try {
		msr.open("MSR");
		assertTrue(msr.svc().jis2_f);
		assertEquals(150, msr.svc().m_timeout);
	} finally {
		entry.modifyPropertyValue("JIS2", "NO");
		entry.modifyPropertyValue("timeout", "400");
	}
}

@Test
public void swipeIsReadAndParsed() throws Exception
{
	ready(MSRConst.MSR_TR_1_2_3);
	swipe(SWIPE);
	waitEvents(1);
	// Track lengths, a byte a track.
	assertEquals(37 + (27 << 8), m_status);
	assertEquals("B4111111111111111^DOE/JOHN^2512101123", new String(msr.getTrack1Data()));
	assertEquals("4111111111111111=2512101999", new String(msr.getTrack2Data()));
	assertEquals(0, msr.getTrack3Data().length);
	assertEquals("4111111111111111", msr.getAccountNumber());
	assertEquals("DOE", msr.getSurname());
	assertEquals("JOHN", msr.getFirstName());
	assertEquals("2512", msr.getExpirationDate());
	assertEquals("101", msr.getServiceCode());
	assertEquals("123", new String(msr.getTrack1DiscretionaryData()));
	assertEquals("999", new String(msr.getTrack2DiscretionaryData()));
	// Delivering an event clears DataEventEnabled, so each later swipe needs it set again.
	assertFalse(msr.getDataEventEnabled());

	// A track 1 name that ends early does not keep track 2 from being parsed.
	msr.setDataEventEnabled(true);
	swipe("%B4111111111111111^DOE?;4111111111111111=2512101999?");
	waitEvents(2);
	assertEquals("4111111111111111", msr.getAccountNumber());
	assertEquals("2512", msr.getExpirationDate());
	assertEquals("101", msr.getServiceCode());
}

@Test
public void tracksFollowTheSettings() throws Exception
{
	ready(MSRConst.MSR_TR_2);
	msr.setTransmitSentinels(true);
	swipe(SWIPE);
	waitEvents(1);
	assertEquals(0, msr.getTrack1Data().length);
	assertEquals(";4111111111111111=2512101999?", new String(msr.getTrack2Data()));
	assertEquals("4111111111111111", msr.getAccountNumber());

	// No end sentinel: the track comes back empty.
	msr.setTransmitSentinels(false);
	msr.setDataEventEnabled(true);
	swipe(";4111111111111111=2512101999");
	waitEvents(2);
	// A status of 0 means no track was read.
	assertEquals(0, m_status);
	assertEquals(0, msr.getTrack2Data().length);

	// Track 4 (JIS-II) runs from % to ;, and track 2 then from ? to ;.
	msr.setTracksToRead(MSRConst.MSR_TR_1_2_3_4);
	msr.setDataEventEnabled(true);
	swipe("%jisdata;?0123;");
	waitEvents(3);
	assertEquals("JISDATA", new String(msr.getTrack4Data()));
	assertEquals("0123", new String(msr.getTrack2Data()));
	// Track 4's length, 7, is in the top byte and track 2's length, 4, is in the second byte.
	assertEquals((7 << 24) + (4 << 8), m_status);
}

@Test
public void swipesQueueUntilDelivered() throws Exception
{
	ready(MSRConst.MSR_TR_1_2);
	msr.setDataEventEnabled(false);
	swipe(SWIPE);
	swipe(";1?");
	// While data events are off, both swipes stay queued and are counted.
	assertEquals(2, msr.getDataCount());
	assertEquals(0, m_events);

	// Frozen events are held even when enabled; after unfreezing, only the first queued swipe
	// arrives, because delivering it disables data events again.
	msr.setFreezeEvents(true);
	msr.setDataEventEnabled(true);
	Thread.sleep(200);
	assertEquals(0, m_events);
	msr.setFreezeEvents(false);
	waitEvents(1);
	assertEquals(1, msr.getDataCount());
	assertEquals("DOE", msr.getSurname());

	// This drops the second queued swipe, so enabling again delivers nothing.
	msr.clearInput();
	assertEquals(0, msr.getDataCount());
	msr.setDataEventEnabled(true);
	Thread.sleep(200);
	assertEquals(1, m_events);

	// With AutoDisable set, the end of a swipe disables the device.
	msr.setAutoDisable(true);
	swipe(";1?");
	waitEvents(2);
	assertFalse(msr.getDeviceEnabled());
	assertEquals("1", new String(msr.getTrack2Data()));
}
}
