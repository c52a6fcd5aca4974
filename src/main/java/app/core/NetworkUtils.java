/*
 * Static helpers that read network facts and probe hosts. Local IPv4 addresses come from the
 * interface list. The gateway and MAC come from the Wifi service, reached through the application
 * singleton. Hosts are checked in two ways: by non-blocking socket connects, or by running an
 * external command. A lookup returns null, or an empty string for the MAC, when the service or
 * data is missing.
 */
package app.core;

import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.app.booster.app.BoostApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Enumeration;

/**
 * Contains helper methods to interact with the network.
 */
public class NetworkUtils {

	private static final String TAG = Strings.decode("");

	private static final int[] EMPTY_INT_ARRAY = {};

	/**
	 * Splits the packed int into four octets. On a little-endian host the lowest byte comes first,
	 * so 0x0100A8C0 becomes 192, 168, 0 and 1, joined by the decoded separators.
	 */
	private static String ipToString(int addr) {
		if (ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN) {
			return String.valueOf(addr & 0xFF) + Strings.decode("") +
					String.valueOf((addr >> 8) & 0xFF) + Strings.decode("") +
					String.valueOf((addr >> 16) & 0xFF) + Strings.decode("") +
					String.valueOf((addr >> 24) & 0xFF);
		}
		return String.valueOf((addr >> 24) & 0xFF) + Strings.decode("") +
				String.valueOf((addr >> 16) & 0xFF) + Strings.decode("") +
				String.valueOf((addr >> 8) & 0xFF) + Strings.decode("") +
				String.valueOf(addr & 0xFF);
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface order, while getIpAddress keeps the
	 * last; an exception during the scan gives null.
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static DhcpInfo getDhcpInfo() {
		final WifiManager wifiManager = getWifiManager();
		if (wifiManager != null) {
			return wifiManager.getDhcpInfo();
		}
		return null;
	}

	public static String getGatewayIp() {
		String gatewayIp = null;
		// Without DHCP info the gateway stays null, and that null is still logged and returned.
		DhcpInfo dhcp = NetworkUtils.getDhcpInfo();
		if (dhcp != null) {
			gatewayIp = ipToString(dhcp.gateway);
		}
		Logger.debug(TAG, Strings.decode("") + gatewayIp);
		return gatewayIp;
	}

	/**
	 * Returns the last non-loopback IPv4 address found on any network interface.
	 */
	public static String getIpAddress() {
		String ip = null;

		try {
			Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

			// An exception anywhere in the scan is printed and leaves whatever address had been
			// found up to that point.
			while (en.hasMoreElements()) {

				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						ip = inetAddress.getHostAddress();
					}
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Logger.debug(TAG, Strings.decode("") + ip);
		return ip;
	}

	/**
	 * Returns the MAC address of Wifi, returns empty string otherwise
	 */
	public static String getMacAddress() {
		String mac = "";
		// When no WifiInfo is available, the empty string is returned rather than null.
		WifiInfo wifiInfo = getWifiInfo();
		if (wifiInfo != null) {
			mac = wifiInfo.getMacAddress();
		}
		Logger.debug(TAG, Strings.decode("") + mac);
		return mac;
	}

	/**
	 * Retrieves the WifiInfo Object associated with the current Connection
	 */
	public static WifiInfo getWifiInfo() {
		WifiManager wifiManager = getWifiManager();

		if (wifiManager != null) {
			return wifiManager.getConnectionInfo();
		}
		return null;
	}

	/**
	 * Returns the WifiManager
	 */
	private static WifiManager getWifiManager() {
		// Each call fetches the service again from the application singleton's context; callers
		// treat a null result as no Wifi.
		WifiManager wifiManager =
				(WifiManager) BoostApplication.getInstance().getApplicationContext()
						.getSystemService(Strings.decode(""));
		return wifiManager;
	}

	/**
	 * Tries a non-blocking connect to each port and returns whether one of them became ready
	 * within 500 ms.
	 */
	public static boolean isHostReachable(final String ipAddress) {
		// Holds the latest selector close failure so that the final error log can report it.
		Exception closeError = null;
		SocketChannel socketChannel = null;
		Selector selector = null;

		for (int port : EMPTY_INT_ARRAY) {
			try {
				Logger.debug(TAG, Strings.decode("") + ipAddress + Strings.decode("") + port);
				// Each port gets a new selector and channel. The connect is started non-blocking
				// and registered for OP_CONNECT with the address attached, and select waits at
				// most 500 ms for that key.
				selector = Selector.open();
				socketChannel = SocketChannel.open();
				InetSocketAddress socketAddress = new InetSocketAddress(ipAddress, port);
				socketChannel.configureBlocking(false);
				socketChannel.connect(socketAddress);
				socketChannel.register(selector, SelectionKey.OP_CONNECT, socketAddress);
				int num = selector.select(500);
				// A nonzero count means the connect key became ready in time; both resources are
				// closed before returning true.
				if (num != 0) {
					Logger.debug(TAG, ipAddress + Strings.decode("") + port + Strings.decode(""));
					try {
						selector.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					IoUtils.closeQuietly(socketChannel);
					return true;
				}
				try {
					selector.close();
				} catch (Exception e) {
					closeError = e;
				}
				IoUtils.closeQuietly(socketChannel);
			} catch (Exception ex) {
				ex.printStackTrace();
				if (selector != null)
					try {
						selector.close();
					} catch (Exception e) {
						closeError = e;
					}
			} catch (Throwable t) {
				if (selector != null)
					try {
						selector.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				IoUtils.closeQuietly(socketChannel);
				throw t;
			}
		}

		// Reached when no port became ready; logs the last close failure, or null, and closes the
		// last channel.
		Logger.error(TAG, Strings.decode("") + (closeError != null ? closeError.getMessage() : null));
		IoUtils.closeQuietly(socketChannel);
		return false;
	}

	/**
	 * Runs a command for the given host and returns whether a line of its output contains the
	 * expected marker.
	 */
	public static boolean runHostCommand(final String ipAddress) {
		// Builds the command from a decoded prefix plus ipAddress and reads its standard output
		// line by line, stopping at the first line that holds the decoded marker. Any Throwable,
		// including a failed exec, leaves the result false.
		boolean reachable = false;
		Logger.debug(TAG, Strings.decode("") + ipAddress);

		try {
			Process process = Runtime.getRuntime().exec(
					Strings.decode("") + ipAddress);
			if (process != null) {
				BufferedReader buf =
						new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = buf.readLine()) != null) {
					if (line.contains(Strings.decode(""))) {
						reachable = true;
						Logger.debug(TAG, Strings.decode("") + line);
						break;
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return reachable;
	}

}
