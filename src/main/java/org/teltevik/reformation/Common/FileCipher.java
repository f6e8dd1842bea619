package org.teltevik.reformation.Common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class FileCipher {

	/** The key used to encrypt and decrypt files. */
	private Key key;

	/**
	 * Creates a new file cipher with a key.
	 * 
	 * @param key
	 *            The key used to encrypt and decrypt files
	 */
	public FileCipher(Key key) {
		this.key = key;
	}

	/**
	 * Encrypts or decrypts data read from inFile, and then writes the result to
	 * outFile.
	 * 
	 * @param opmode
	 *            The mode of operation, i.e., Cipher.ENCRYPT_MODE or
	 *            Cipher.DECRYPT_MODE
	 * @param inFile
	 *            The input file
	 * @param outFile
	 *            The output file
	 * @throws IOException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	private void cryptFile(int opmode, File inFile, File outFile)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		InputStream inputStream = null;

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(opmode, key);

		OutputStream outputStream = null;
		try {
			inputStream = new BufferedInputStream(new FileInputStream(inFile));
			outputStream = new BufferedOutputStream(new FileOutputStream(outFile));
			
			byte[] buffer = new byte[1024];
			int read;
			while ((read = inputStream.read(buffer))!=-1) {
				outputStream.write(cipher.update(buffer, 0, read));
			}
			outputStream.write(cipher.doFinal());
			// A failed write of the buffered rest throws here, not in the close below.
			outputStream.flush();
			
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException ioe) {
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioe) {
				}
			}
		}
	}

	/**
	 * Encrypts or decrypts data read from inFile and returns the result, whatever its length.
	 */
	private byte[] cryptToBytes(int opmode, File inFile)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		InputStream inputStream = null;

		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(opmode, key);

		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		
		try {
			inputStream = new BufferedInputStream(new FileInputStream(inFile));
			byte[] buffer = new byte[1024];
			int read;
			while ((read = inputStream.read(buffer))!=-1) {
				byte[] chunk = cipher.update(buffer, 0, read);
				bao.write(chunk, 0, chunk.length);
			}
			
			byte[] lastDecryption = cipher.doFinal();
			bao.write(lastDecryption, 0, lastDecryption.length);
			
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioe) {
				}
			}
		}
		
		return bao.toByteArray();

	}

	
	/**
	 * Encrypts a file and writes the result to another file.
	 * 
	 * @param inFile
	 *            The input file
	 * @param outFile
	 *            The encrypted file
	 * @throws IOException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public void encryptFile(File inFile, File outFile)
			throws IOException, InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		cryptFile(Cipher.ENCRYPT_MODE, inFile, outFile);
	}

	public byte[] decryptFile(File inFile) {
		byte[] decrypted=null;
		try {
			decrypted = cryptToBytes(Cipher.DECRYPT_MODE, inFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decrypted;
	}

}
