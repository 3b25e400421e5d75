package braverex.jpos;

import jpos.events.DataEvent;

// The thread that delivers queued swipes as DataEvents, for up to two services.
class DeFire extends Thread {

MrService[] svo = new MrService[2];

DeFire(MrService s1, MrService s2)
{
	svo[0] = s1; svo[1] = s2;
	setDaemon(true);
	start();
}

// Drops the services flagged; the thread ends once it serves none.
void clrsvo(boolean f1, boolean f2)
{
	if (f1) svo[0] = null;
	if (f2) svo[1] = null;
}

public void run()
{
int i, n;
MrService s;

	while (svo[0] != null || svo[1] != null) {
		for (i=0; i<2; i++) {
			s = svo[i];
			if (s == null || ! s.m_DataEvent || s.m_Freezed) continue;
			synchronized (s) {
				if (s.qStart == s.qEnd) continue;
				s.getQue();
				s.m_DataCount--;
			}
			n = s.allTracks(s.kbuf);
			s.m_DataEvent = false;
			s.ecb.fireDataEvent(new DataEvent(s.ecb.getEventSource(), n));
		}
		try {
			sleep(20);
		} catch (InterruptedException e) {
			return;
		}
	}
}
}
