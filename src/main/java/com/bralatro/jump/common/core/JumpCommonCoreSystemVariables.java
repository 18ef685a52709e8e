/*
 * Finds a MAC address for the machine by walking the network interfaces and formatting the first
 * hardware address found, then caches it in a static field. Failures are swallowed, so callers
 * always get a string, which is empty when nothing was found.
 */
package com.bralatro.jump.common.core;

import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Informatii despre system... 
 */
public class JumpCommonCoreSystemVariables {
	
	private static final String MAC_FORMAT = "%02X";
	private static final String MAC_SEPARATOR = "-";
	private static String _machineMACAddress = null;
	
	
	public static String getMachineMACAddress(){
		// An empty result is cached too, so a missing address is not searched for again.
		if( null == _machineMACAddress ) {
			_machineMACAddress = computeMachineMACAddress();
			if( null == _machineMACAddress )
				_machineMACAddress = "";
		}
		return _machineMACAddress;
	}
	
	//---------------------------------------------------
	//	Private methods
	//---------------------------------------------------

	private static String computeMachineMACAddress(){
		Enumeration<NetworkInterface> nics = enumerateNetworkInterfaces();
		if( null == nics )
			return null;
		// Interfaces whose hardware address is null, or that throw IOException, are skipped; the
		// first usable one in enumeration order wins.
		while( nics.hasMoreElements() ){
			String mac = null;
			try {
				mac = getMacAddress( nics.nextElement() );
				if( null == mac )
					continue;
				return mac;
			} catch( IOException e ) {
				// not big deal
			}
		} // all nics
				
		return null;
	}
	
	private static Enumeration<NetworkInterface> enumerateNetworkInterfaces(){
		try {
			return NetworkInterface.getNetworkInterfaces();
		} catch( IOException e ) {
			// not big deal
			return null;
		}
	}
	
	private static String getMacAddress( NetworkInterface ni ) throws IOException{
		//---------------------------------------------------
		//  getHardwareAddress
		byte[] mac = (null == ni) ? null : ni.getHardwareAddress();
		
		if( null == mac )
			return null;
			
		StringBuffer macAddress = new StringBuffer();
		String sep = "";
		for( byte octet : mac ){
			// %02X prints each byte as two uppercase hex digits and treats negative bytes as
			// unsigned, so bytes 0x0A and 0xFF give 0A-FF.
			macAddress.append( sep ).append( String.format( MAC_FORMAT, octet ) );
			sep = MAC_SEPARATOR;
		}
		
		return macAddress.toString();
	}

}
