/*
 * Hashes passwords with MD5 or SHA through Acegi encoders held by one lazily created shared
 * instance. Both encode methods pass the same fixed salt, so a given password always yields the
 * same hash for a given algorithm.
 */
package com.bralatro.common.encryption;

import org.acegisecurity.providers.encoding.Md5PasswordEncoder;
import org.acegisecurity.providers.encoding.ShaPasswordEncoder;

public class JumpCommonCoreEncodingManager {
	
	/**
	 * Returned by createUserPasswordSalt for every call, so a hash can be reproduced from the
	 * password alone.
	 */
	private static final String CONSTANT_SALT = "Voi sunteti sarea pamantului";
	private Md5PasswordEncoder md5Encoder = null;
	private ShaPasswordEncoder shaEncoder = null;
	private static JumpCommonCoreEncodingManager instance = null;
	
	private JumpCommonCoreEncodingManager(){
		md5Encoder = new Md5PasswordEncoder();
		shaEncoder = new ShaPasswordEncoder();
	}
	
	public static JumpCommonCoreEncodingManager getInstance(){
		if(instance == null){
			instance = new JumpCommonCoreEncodingManager();
		}
		return instance;
	}
	
	public String encodeJumpPasswordWithMD5( String password ){
		// Rebuilds the encoder if the field is null; the private constructor already sets both
		// encoders.
		if( md5Encoder == null ){
			md5Encoder = new Md5PasswordEncoder();
		}
		return md5Encoder.encodePassword( password, createUserPasswordSalt() );
	}
	
	public String encodeJumpPasswordWithSHA( String password ){
		if( shaEncoder == null ){
			shaEncoder = new ShaPasswordEncoder();
		}
		return shaEncoder.encodePassword( password, createUserPasswordSalt() );
	}
	
	private Object createUserPasswordSalt() {
		return CONSTANT_SALT;
	}

}
