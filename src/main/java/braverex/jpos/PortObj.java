package braverex.jpos;

import java.awt.GraphicsEnvironment;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import javax.swing.Timer;

import jpos.JposException;

// The reader's port. A keyboard-wedge reader types its tracks, so while hooked this takes the
// keystrokes that reach the Java application. The serial port arguments are not used.
class PortObj implements KeyEventDispatcher, ActionListener {

MrService svo;
StringBuffer buf = new StringBuffer(MrService.BLMT);
Timer tm;

PortObj(Object owner, Object link, String port, int baud, int mode)
{
}

// True where no keyboard can be had.
boolean error()
{
	return(GraphicsEnvironment.isHeadless());
}

void hookKB(MrService s, int n)
{
	svo = s;
	// A gap of m_timeout ms after the last key ends a swipe.
	tm = new Timer((int)s.m_timeout, this);
	tm.setRepeats(false);
	unhookKB(n);
	KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
}

void unhookKB(int n)
{
	KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
}

public boolean dispatchKeyEvent(KeyEvent e)
{
	if (e.getID() != KeyEvent.KEY_TYPED) return(false);
	synchronized (buf) {
		buf.append(e.getKeyChar());
	}
	tm.restart();
	return(false);
}

// The swipe has ended: queue it as one buffer.
public void actionPerformed(ActionEvent e)
{
	synchronized (svo) {
		synchronized (buf) {
			svo.addQue(buf);
			buf.setLength(0);
		}
		svo.m_DataCount++;
	}
	if (svo.m_AutoDisable) {
		try {
			svo.setDeviceEnabled(false);
		} catch (JposException x) {
		}
	}
}
}
