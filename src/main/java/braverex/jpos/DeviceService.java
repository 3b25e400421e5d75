package braverex.jpos;

import java.util.Locale;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceLoader;
import jpos.services.EventCallbacks;

// Base class of the service: the state a device service keeps, its jpos.xml entry, and the
// BaseService and JposServiceInstance members the service itself does not declare.
public class DeviceService {

// Trace switch: on, the service prints what it does to System.err.
static boolean d_f = false;
// Japanese keyboard layout: getTrack then maps key codes with trans2 rather than trans1.
static boolean jp_f = Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage());

boolean	m_Opened, m_Claimed, m_Enabled;
volatile boolean	m_Freezed;
String	m_Health;
int	m_State = JposConst.JPOS_S_CLOSED;
EventCallbacks	ecb;

// The reader's port, handed to PortObj. The keyboard reader opens none.
String	m_port;
int	m_baud, m_mode;

JposEntry	jposEntry;

// Finds the jpos.xml entry of the logical name in the config loader's registry.
public void open(String logicalName, EventCallbacks ecb) throws JposException
{
	jposEntry = JposServiceLoader.getManager().getEntryRegistry().getJposEntry(logicalName);
}

public boolean getClaimed() throws JposException	{return(m_Claimed);}
public boolean getDeviceEnabled() throws JposException	{return(m_Enabled);}
public int getState() throws JposException	{return(m_State);}

public void deleteInstance() throws JposException
{
}
}
