/*
 * Encrypts and decrypts strings and text files with a DES or triple-DES key built from a string,
 * writing and reading MIME-wrapped Base64 text. The constructor turns the key into a KeySpec and
 * looks up a key factory and cipher. encryptString and decryptString derive the secret key and
 * re-initialise the shared cipher on every call, and the file methods wrap them. getInstance
 * lazily builds one triple-DES manager from generateDefaultKey. The static default helpers use
 * that manager and return their input unchanged on checked failures.
 */
package com.bralatro.common.encryption;

import com.bralatro.jump.common.core.utils.JumpCommonCoreValidationUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.io.FileUtils;

import java.util.Base64;

public class JumpCommonCoreEncryptionManager{
	
	public static final String DESEDE_ENCRYPTION_SCHEME = "DESede";
	public static final String DES_ENCRYPTION_SCHEME = "DES";
	private static final String UNICODE_FORMAT = "UTF8";
	/**
	 * Built once in the constructor and used for both directions; only the cipher's mode changes
	 * between calls.
	 */
	private KeySpec keySpec;
	private SecretKeyFactory keyFactory;
	private Cipher cipher;	
	/**
	 * Holds the lazily built default manager; stays null while construction keeps failing.
	 */
	private static JumpCommonCoreEncryptionManager _instance = null;
	
	
	
	
	/**
	 * Uses the shared default manager. If it could not be built (null) or a checked key, encoding
	 * or padding exception occurs, the plain text is returned as is, so on failure the result
	 * equals the input. Null or blank text still throws IllegalArgumentException from
	 * encryptString.
	 */
	public static String defaultEncryptString( String text ){
		JumpCommonCoreEncryptionManager manager = JumpCommonCoreEncryptionManager.getInstance();
		if( manager == null ){
			return text;
		}
		try {
			return manager.encryptString( text );
		} catch (InvalidKeyException | InvalidKeySpecException e) {
			return text;
		} catch (UnsupportedEncodingException e) {
			return text;
		} catch (IllegalBlockSizeException e) {
			return text;
		} catch (BadPaddingException e) {
			return text;
		}
	}
	
	/**
	 * Mirrors defaultEncryptString. It also returns the input unchanged when the text is not
	 * Base64, through decryptString's IOException, or when decryption fails, as typically happens
	 * for text that was never encrypted or used another key.
	 */
	public static String defaultDecryptString( String text ){
		JumpCommonCoreEncryptionManager manager = JumpCommonCoreEncryptionManager.getInstance();
		if( manager == null ){
			return text;
		}
		try {
			return manager.decryptString( text );
		} catch (InvalidKeyException | InvalidKeySpecException e) {
			return text;
		} catch (IllegalBlockSizeException e) {
			return text;
		} catch (BadPaddingException e) {
			return text;
		} catch (IOException e) {
			return text;
		}
	}
	
	/**
	 * Built only from two class names joined by a fixed marker, so the key is the same on every
	 * run and changes if either class is renamed or moved. The first class name alone exceeds 24
	 * characters, which meets the constructor's minimum. Class names contain no whitespace, so
	 * replaceAll leaves them unchanged.
	 */
	public static String generateDefaultKey(){
		return JumpCommonCoreEncryptionManager.class.getName().replaceAll("\\s", "_") + "__TIRA_WIRELESS__" + JumpCommonCoreValidationUtils.class.getName().replaceAll("\\s", "_");
	}
	
	/**
	 * If the constructor throws one of the caught checked exceptions, the stack trace is printed,
	 * _instance stays null and null is returned. The next call then tries again.
	 */
	public static JumpCommonCoreEncryptionManager getInstance(){
		if( _instance == null ){
			try {
				String key = generateDefaultKey();
				_instance = new JumpCommonCoreEncryptionManager( DESEDE_ENCRYPTION_SCHEME, key );
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NoSuchPaddingException e) {
				e.printStackTrace();
			}
		}
		return _instance;
	}
	
	
	/**
	 * Constructor... 
	 * @param encryptionScheme DESEDE_ENCRYPTION_SCHEME || DES_ENCRYPTION_SCHEME
	 * @param encryptionKey Minimum 24 characters long
	 * @throws UnsupportedEncodingException
	 * @throws NoSuchAlgorithmException
	 * @throws NoSuchPaddingException
	 * @throws InvalidKeyException
	 */
	public JumpCommonCoreEncryptionManager( String encryptionScheme, String encryptionKey )
		throws UnsupportedEncodingException 
		   ,NoSuchAlgorithmException
			 ,NoSuchPaddingException
			 ,InvalidKeyException {
    if (encryptionKey == null){
    	throw new IllegalArgumentException( "encryption key was null" );
    }    
    // Length is checked on the trimmed string, but the untrimmed key is what gets encoded, so
    // surrounding spaces still become key bytes.
    if ( encryptionKey.trim().length() < 24 ){
    	throw new IllegalArgumentException( "encryption key was less than 24 characters" );
    }
    // UTF-8 gives at least one byte per character, so 24 characters yield at least the 24 bytes
    // DESedeKeySpec reads. It uses only the first 24 bytes, and DESKeySpec only the first 8, so
    // characters past that do not change the key.
    byte[] keyAsBytes = encryptionKey.getBytes( UNICODE_FORMAT );
    // An unknown scheme is rejected here, before any JCE lookup.
    if ( encryptionScheme.equals( DESEDE_ENCRYPTION_SCHEME ) ){
        keySpec = new DESedeKeySpec( keyAsBytes );
    }
    else if ( encryptionScheme.equals( DES_ENCRYPTION_SCHEME ) ){
        keySpec = new DESKeySpec( keyAsBytes );
    }
    else{
      throw new IllegalArgumentException( "Encryption scheme not supported: " + encryptionScheme );
    }
    // The transformation is just the algorithm name, so mode and padding are the provider's
    // defaults for both encryption and decryption.
    keyFactory = SecretKeyFactory.getInstance( encryptionScheme );
    cipher = Cipher.getInstance( encryptionScheme );
  }  
	
	
	/**
	 * Encrypts one text file.
	 * @param src   -> file/
	 * @param dest  -> file/
	 * @throws InvalidKeyException 
	 * @throws InvalidKeySpecException 
	 * @throws BadPaddingException 
	 * @throws IllegalBlockSizeException 
	 */
	public void encryptFile( File src, File dest ) throws IOException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException{
	    // commons-io reads and writes with the platform default charset. The destination receives
	    // the Base64 text, and an empty or blank source makes encryptString throw
	    // IllegalArgumentException.
	    String srcContents = FileUtils.readFileToString( src );
	    String destContents = encryptString( srcContents );
	    FileUtils.writeStringToFile( dest, destContents );
	}
	

	/**
	 * Decrypts one text file.
	 * @param src   -> file/
	 * @param dest  -> file/
	 * @throws InvalidKeySpecException 
	 * @throws InvalidKeyException 
	 * @throws BadPaddingException 
	 * @throws IllegalBlockSizeException 
	 */
	public void descryptFile( File src, File dest ) throws IOException, InvalidKeyException, InvalidKeySpecException, IllegalBlockSizeException, BadPaddingException{
	    // The source must hold Base64 text made with the same key; the decrypted string is written
	    // with the platform default charset.
	    String srcContents = FileUtils.readFileToString( src );
	    String destContents = decryptString( srcContents );
	    FileUtils.writeStringToFile( dest, destContents );
	}
  
	
  /**
   * Method To Encrypt The String
   * @throws InvalidKeyException 
   * @throws InvalidKeySpecException 
   * @throws UnsupportedEncodingException 
   * @throws BadPaddingException 
   * @throws IllegalBlockSizeException 
   */
  public String encryptString( String unencryptedString ) throws InvalidKeySpecException, InvalidKeyException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException{
    String encryptedString = null;
    // Whitespace-only strings count as empty here and are refused.
    if (unencryptedString == null || unencryptedString.trim().length() == 0){
    	throw new IllegalArgumentException("unencrypted string was null or empty");
    }
	    // Need to relook in case of performance bottleneck for these object
	    //being created and destroyed for each method call.
    SecretKey key = keyFactory.generateSecret( keySpec );
    // The cipher field is shared, so it is re-initialised on every call; this replaces any mode
    // left by a previous decrypt.
    cipher.init( Cipher.ENCRYPT_MODE, key );
    byte[] cleartext = unencryptedString.getBytes( UNICODE_FORMAT );
    // doFinal processes the whole UTF-8 byte array in one step. For DES and DESede the output
    // length is a multiple of the 8-byte block.
    byte[] ciphertext = cipher.doFinal( cleartext );
	// The MIME encoder breaks lines with \n every 76 characters. For example, 120 cipher bytes
	// give 160 characters, written as lines of 76, 76 and 8. decryptString's MIME decoder skips
	// those line breaks.
	encryptedString = Base64.getMimeEncoder( 76, "\n".getBytes() ).encodeToString( ciphertext );

    return encryptedString;
  } 
  
  
  /**
   * Method To Decrypt An Ecnrypted String
   * @throws IllegalBlockSizeException 
   * @throws BadPaddingException 
   * @throws IllegalBlockSizeException 
   * @throws InvalidKeyException 
   * @throws InvalidKeySpecException 
   * @throws IOException 
   */
  public String decryptString( String encryptedString ) throws InvalidKeySpecException, InvalidKeyException, IOException, IllegalBlockSizeException, BadPaddingException, IllegalBlockSizeException{
    String decryptedText = null;    
    // Whitespace-only input is refused, as in encryptString.
    if (encryptedString == null || encryptedString.trim().length() <= 0){
    	throw new IllegalArgumentException("encrypted string was null or empty");
    }
    // As in encryptString, the key is derived again and the shared cipher switched to decrypt mode
    // before use.
    SecretKey key = keyFactory.generateSecret( keySpec );
    cipher.init( Cipher.DECRYPT_MODE, key );
    byte[] cleartext;
    try {
      // Despite its name, cleartext holds the decoded cipher bytes here, and ciphertext below
      // holds the decrypted plain bytes.
      cleartext = Base64.getMimeDecoder().decode( encryptedString );
    } catch (IllegalArgumentException e) {
      // Malformed Base64 becomes an IOException, which defaultDecryptString catches to hand back
      // the input.
      throw new IOException( "not Base64 text", e );
    }
    // A wrong key or corrupted data usually surfaces here as BadPaddingException, or as
    // IllegalBlockSizeException when the decoded length is not a multiple of 8.
    byte[] ciphertext = cipher.doFinal( cleartext );
    // Decodes with UTF-8, the charset encryptString used, so non-ASCII text round-trips.
    decryptedText = bytes2String( ciphertext );
    return decryptedText;
  }
  

  /**
   * Returns String From An Array Of Bytes
   * @param bytes
   * @return
   */
  private static String bytes2String( byte[] bytes ){
    // decode with the same charset used when encrypting
    return new String( bytes, Charset.forName( UNICODE_FORMAT ) );
  }

}
