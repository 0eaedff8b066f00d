import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;

/**
 * Hosts a LogicSim in this process as javaws does: a Frame, an AppletStub and an AppletContext
 * whose code base is the project folder.
 */
public class AppletHost {
	final Frame frame = new Frame("LogicSim");
	final LogicSim applet = new LogicSim();

	public AppletHost() throws Exception {
		URL codeBase = new File(System.getProperty("basedir", ".")).toURI().toURL();
		Object host = Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {AppletStub.class, AppletContext.class}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getCodeBase":
			case "getDocumentBase":
				return codeBase;
			case "getAppletContext":
				return proxy;
			case "isActive":
				return true;
			case "getImage":
				return Toolkit.getDefaultToolkit().getImage((URL)args[0]);
			default:		// showStatus, appletResize
				return null;
			}
		});
		applet.setStub((AppletStub)host);
		frame.setLayout(null);
		frame.add(applet);
		applet.setBounds(0, 0, 600, 350);
		frame.setSize(600, 350);
		frame.setVisible(true);
		applet.init();
		applet.start();
	}

	public void close() {
		applet.stop();
		applet.destroy();
		frame.dispose();
	}
}
