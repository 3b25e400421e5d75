package braverex.jpos;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

// The start the JavaPOS config loader calls: creates the service class that the jpos.xml entry
// names in its serviceClass.
public class ServiceFactory implements JposServiceInstanceFactory {

public JposServiceInstance createInstance(String logicalName, JposEntry entry) throws JposException
{
String name = (String)entry.getPropertyValue(JposEntry.SERVICE_CLASS_PROP_NAME);

	try {
		return((JposServiceInstance)Class.forName(name).getDeclaredConstructor().newInstance());
	} catch (Exception e) {
		throw new JposException(JposConst.JPOS_E_NOSERVICE, "Cannot create " + name + " for " + logicalName, e);
	}
}
}
