// Example application, not part of the service: it opens the MSR that jpos.xml names, as a POS
// application does, and prints each swipe. Its window takes the reader's keystrokes.
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JFrame;
import javax.swing.JLabel;

import jpos.JposException;
import jpos.MSR;
import jpos.MSRConst;
import jpos.events.DataEvent;
import jpos.events.DataListener;

public class SwipePrinter implements DataListener {

/**
 * One control is shared by start, the window's closing handler and dataOccurred.
 */
MSR m_msr = new MSR();

public static void main(String[] args) throws Exception
{
	new SwipePrinter().start(args.length > 0 ? args[0] : "MSR");
}

void start(String logicalName) throws JposException
{
JFrame f = new JFrame("MSR example");

	f.add(new JLabel("Swipe a card: " + logicalName));
	f.setSize(320, 80);
	// A failed close is only printed, so System.exit still ends the JVM.
	f.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e)
		{
			try {
				m_msr.close();
			} catch (JposException x) {
				System.err.println(x);
			}
			System.exit(0);
		}
	});
	// The window is shown before the device is opened, so it exists to take the reader's
	// keystrokes once the service hooks the keyboard.
	f.setVisible(true);

	// The listener is added before open so no event is missed; claim waits up to 1000 ms.
	m_msr.addDataListener(this);
	m_msr.open(logicalName);
	m_msr.claim(1000);
	m_msr.setDeviceEnabled(true);
	// The service starts with no track to read.
	m_msr.setTracksToRead(MSRConst.MSR_TR_1_2_3);
	m_msr.setDataEventEnabled(true);
	System.out.println("Opened " + logicalName + ": " + m_msr.getDeviceServiceDescription());
}

public void dataOccurred(DataEvent e)
{
	try {
		// The status holds one track length per byte, with track 1 in the low byte.
		System.out.println("DataEvent status 0x" + Integer.toHexString(e.getStatus()));
		System.out.println("  Track1: " + new String(m_msr.getTrack1Data()));
		System.out.println("  Track2: " + new String(m_msr.getTrack2Data()));
		System.out.println("  Track3: " + new String(m_msr.getTrack3Data()));
		System.out.println("  AccountNumber: " + m_msr.getAccountNumber());
		System.out.println("  Name: " + m_msr.getSurname() + ", " + m_msr.getFirstName());
		System.out.println("  ExpirationDate: " + m_msr.getExpirationDate() + ", ServiceCode: " + m_msr.getServiceCode());
		// Delivering an event turns DataEventEnabled off, so enabling it again lets the next
		// queued swipe through.
		m_msr.setDataEventEnabled(true);
	} catch (JposException x) {
		System.err.println(x);
	}
}
}
