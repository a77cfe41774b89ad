/*
 * Downloads one URL over HTTP or HTTPS into a local file, resuming from a temporary file named
 * after the target path with an "_HpTemp" suffix. run uses a static map shared by all instances to
 * keep two downloads from writing the same temp file at once, then hands off to runSafe. runSafe
 * opens the connection, asks with a Range header for the bytes not yet on disk, and streams the
 * body into the temp file chunk by chunk, throttling to a maximum speed and checking for timeout
 * and cancellation after each chunk. EndWriteToFile then checks an optional MD5 and renames the
 * temp file onto the target. Results are reported through static HttpDownloadManager notifications
 * keyed by the downloader id, and run's finally block sends one finish notification per run.
 */
package com.garmeto.httpdownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.security.MessageDigest;
import java.security.cert.CertPathValidatorException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLKeyException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

public class HttpDownloader implements Runnable
{
	// task info
	private long mDownloaderId;
	private String mUrl;
	private String mPath;
	private Map<String, String> mHeaders;
	private String mRequestMethod;
	private int mReadTimeoutMsec;
	/**
	 * Whole-download limit in milliseconds, measured from mStartTime; zero or less disables it in
	 * hasTimedOut.
	 */
	private int downloadTimeoutMsec;
	/**
	 * Cap in bytes per second used by RefreshSpeedAndReturnWaitTime; zero or less means no
	 * throttling.
	 */
	private float mMaxReadSpeed;
	/**
	 * Upper bound for the read buffer, which is smaller only when a known total length fits under
	 * it.
	 */
	private int mMaxBufferSize;
	/**
	 * When false, an existing target file stops the download before any connection and also blocks
	 * the final rename.
	 */
	private boolean mOverride;
	private boolean mNotifyDownload;
	private boolean mCheckMD5;
	private String mMD5;

	// content info
	private long mStartTime = -1;
	/**
	 * Bytes already in the temp file when this run began, so that GetAvgSpeed counts only the
	 * bytes fetched in this session.
	 */
	private long mStartLength = -1;
	/**
	 * Stays -1 until the response arrives; afterwards it is the bytes on disk plus the body length
	 * the server reports.
	 */
	private long mContentLength = -1;
	private long mDownloadedLength = -1;
	/**
	 * Smoothed speed in bytes per second; starting from -1, the first update gives 0.1 * newSpeed
	 * - 0.9.
	 */
	private float mCurrentSpeed = -1;
	/**
	 * Nanotime at which the current read began; the speed limiter uses it to time each chunk.
	 */
	private long mCycleStartTime;
	private boolean IsCanceled = false;
	private boolean IsFinished = false;
	private boolean IsSuccess = false;
	/**
	 * Weight of the newest sample in the exponential average of mCurrentSpeed.
	 */
	final private static float mAlpha = 0.1f;

	// error code
	private static final int kWebErrorUnknown = 2;
	/**
	 * Numeric codes passed to HttpDownloadManager.NotifyError; each failure path below picks one.
	 */
	private static final int kWebErrorUnsupportedProtocol = 4;
	private static final int kWebErrorMalformattedUrl = 5;
	private static final int kWebErrorCannotResolveHost = 7;
	private static final int kWebErrorTimeout = 14;
	private static final int kWebErrorReadError = 12;
	private static final int kWebErrorSSLCannotConnect = 16;
	private static final int kWebErrorSSLCertificateError = 23;
	private static final int kWebErrorSSLCACertError = 25;

	//! Table used to convert digits to chars in toHexString.
	static private final char[] HEX_DIGITS = {
			'0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
	};

	//!! has downloading task,  same cache path in same time is invalid for md5 error
	private static volatile Map<String, Integer> mLoaderMap = new ConcurrentHashMap<String, Integer>();

	// file io
	private FileOutputStream localFileStream;

	public HttpDownloader(long downloaderId, String url, String path, String method, Map<String, String> headers,
						  int readTimeoutMsec,int downloadTimeoutMsec, float maxReadSpeed,  int maxBufferSize, boolean override, boolean notifyDownload, boolean checkMD5, String MD5)
	{
		mDownloaderId = downloaderId;
		mUrl = url;
		mPath = path;
		mHeaders = headers;
		mRequestMethod = method;
		mReadTimeoutMsec = readTimeoutMsec;
		this.downloadTimeoutMsec = downloadTimeoutMsec;
		mMaxReadSpeed = maxReadSpeed;
		mMaxBufferSize = maxBufferSize;
		mOverride = override;
		mNotifyDownload = notifyDownload;
		mCheckMD5 = checkMD5;
		mMD5 = MD5;
		// Must run after the fields are set, because it reads mCheckMD5, mMD5 and mPath.
		updateMD5Value();
	}
	
	private void updateMD5Value()
	{
		// check md5
		if(!mCheckMD5)
			return;
		if(mMD5 != null && mMD5.length() > 0)
			return; // md5 given explicitly
		// When no hash is given, the file name without its extension is taken as the expected
		// hash.
		String fileName = new File(mPath.trim()).getName(); // otherwise take it from the file name, such as 4402104ca0180b8e075ee8dc5014d698.json
		if(fileName == null || fileName.length() <= 0)
			return;
		int lastIndexDot = fileName.lastIndexOf('.');
		if(lastIndexDot < 0)
			return;
		// The cut is at the last dot, so "a.b.json" gives "a.b"; a name with no dot leaves mMD5
		// unchanged.
		mMD5 = fileName.substring(0, lastIndexDot);
	}

	@Override
	public void run() {
		try {
			//!! has downloading task,  same cache path in same time is invalid for md5 error,  this tactics can avoid it.
			String cachePath = GetCacheFilePath();
			// The static map is keyed by temp-file path; a second downloader for the same path
			// reports an error, waits a second, and finishes with IsSuccess still false.
			if (mLoaderMap.containsKey(cachePath)) {
				errorCallback("target file loading !!");
				Thread.sleep(1000);
			} else {
				try {
					try {
						mLoaderMap.put(cachePath, 1);
						runSafe();
					}catch (Exception e) {
						errorCallback(e.toString());
					}
				}finally {
					// Removing the key in finally frees the path even when runSafe throws, so a
					// later download of the same file is not blocked.
					mLoaderMap.remove(cachePath);
				}
			}
		} catch (Exception e) {
			errorCallback(e.toString());
		}finally {
			IsFinished = true;
			// Runs once per run call on every path, after any error callbacks, with whatever
			// IsSuccess EndWriteToFile left.
			finishCallback(IsSuccess());
		}
	}
	
	
	private void runSafe()
	{
		// Checked before connecting, so nothing is fetched when the target already exists and
		// overriding is off.
		if (!mOverride && IsTargetFileExists()) {
			errorCallback("target file exists !!");
			return;
		}

		URL url = null;
		HttpURLConnection client = null;
		try {
			url = new URL(mUrl);
			URLConnection urlConnection = url.openConnection();
			// Only http and https URLs give an HttpURLConnection; other schemes such as file are
			// reported as a malformed URL.
			if(!(urlConnection instanceof HttpURLConnection)){
				malformattedUrlCallback("only http url is supported !!");
				return;
			}
			client = (HttpURLConnection) urlConnection;
			
			// set https ssl
			if (urlConnection instanceof HttpsURLConnection) {
				HttpsURLConnection httpsClient = (HttpsURLConnection) urlConnection;
				// A null factory leaves the connection's default SSL socket factory in place.
				SSLSocketFactory socketFactory = CustomSSLSocketFactory.getSSLSocketFactory(null);
				if (socketFactory != null) {
					httpsClient.setSSLSocketFactory(socketFactory);
				}
			}
			// The read timeout value is also used as the connect timeout.
			client.setConnectTimeout(mReadTimeoutMsec);
			client.setReadTimeout(mReadTimeoutMsec);
			
		} catch (MalformedURLException e) {
			malformattedUrlCallback(e.toString());
			return;
		} catch (IOException e) {
			errorCallback(e.toString());
			return;
		}

		try {
			client.setRequestMethod(mRequestMethod);
			// Redirect responses are not followed, so a 3xx code goes to responseCodeCallback and
			// its body, if any, is streamed as the download.
			client.setInstanceFollowRedirects(false);
		} catch (ProtocolException e) {
			badProtocolCallback(e.toString());
			return;
		}
		
		if (mHeaders != null) {
			for (Map.Entry<String, String> entry : mHeaders.entrySet()) {
				client.addRequestProperty(entry.getKey(), entry.getValue());// like
				// HttpGet.addHeader
			}
			if (HttpDownloadLogger.LOG_VERBOSE) {
				HttpDownloadLogger.Log(
						HttpDownloadLogger.VERBOSE,
						String.format("UnityWebRequest: headers=%s",
								mHeaders.toString()));
			}
		}

		// breakpoint continuous transfer
		mDownloadedLength = GetDownloadedFileLenght();
		// Resumes from the bytes already in the temp file; if the server ignores the Range
		// request and sends the whole body, the temp file is started over below.
		if (mDownloadedLength > 0) {
			// An open-ended range asks for everything from the first missing byte; for example,
			// with 1000 bytes on disk the header is "bytes=1000-".
			client.addRequestProperty("Range", "bytes=" + mDownloadedLength + "-");
		}

		mStartTime = System.currentTimeMillis(); // equal to timestamp of GetDownloadedFileLenght
		mStartLength = mDownloadedLength;

		try {
			// The request is actually sent here, so connection, DNS and SSL failures surface in
			// the catches below.
			int responseCode = client.getResponseCode();
			this.responseCodeCallback(responseCode);
			// A 206 reply keeps the partial file; only a plain 200 to a ranged request discards
			// it.
			if (mDownloadedLength > 0 && responseCode == HttpURLConnection.HTTP_OK) {
				// whole body sent instead of the requested range: start the temp file over
				new File(GetCacheFilePath()).delete();
				mDownloadedLength = 0;
				mStartLength = 0;
			}
		} catch (UnknownHostException e) {
			unknownHostCallback(e.toString());
			return;
		} catch (SSLException e) {
			sslCannotConnectCallback(e);
			return;
		} catch (SocketTimeoutException e) {
			// Handshake or connect timeouts get the timeout code, not the generic one.
			errorCallback(mDownloaderId, kWebErrorTimeout, e.toString());
			return;
		} catch (IOException e) {
			errorCallback(e.toString());
			return;
		}

		// For a 206 reply the server sends only the remaining length, so with 1000 bytes on disk
		// and Content-Length 4000 the total is 5000; an unknown length (-1) yields the stored
		// length minus one.
		mContentLength = client.getContentLength() + mDownloadedLength;
		contentLengthCallback(mContentLength);
		// Reports the starting point first, so progress can show the resumed portion before any
		// new bytes.
		downloadCallback(mStartLength, mContentLength);
		// buffer should less than max read content
		ByteBuffer buffer = ByteBuffer.allocateDirect(mContentLength > 0 && mContentLength < mMaxBufferSize ? ((int) mContentLength) : mMaxBufferSize);
		// The buffer above is as large as the whole body when a positive total is below
		// mMaxBufferSize, and mMaxBufferSize otherwise.
		try {
			do {
				ReadableByteChannel readChannel;
				try {
					InputStream inputStream = client.getInputStream();
					if (inputStream == null) {
						errorCallback("http get input steam is null !!");
						return;
					}
					readChannel = Channels.newChannel(inputStream);
					mCycleStartTime = System.nanoTime();
					long lastNotifyTime = System.currentTimeMillis();
					// The first read comes before the temp file is opened, so a connection that
					// fails at once creates no temp file.
					int read = readChannel.read(buffer);
					
					// Opens the temp file in append mode, so new bytes follow whatever was already
					// resumed.
					BeginWriteToFile();
					while (read != -1) {
						mDownloadedLength += read;
						// A chunk is written before the timeout check, so bytes already received
						// are kept on disk for a later resume.
						WriteToFile(buffer, read);

						// notify download progress
						if(System.currentTimeMillis() - lastNotifyTime > 500) // smooth raising
						{
							// Progress is sent at most once per half second while reading; the
							// final count is sent after the loop.
							downloadCallback(mDownloadedLength, mContentLength);
							lastNotifyTime = System.currentTimeMillis();
						}

						// time out
						if (hasTimedOut() || IsCanceled()) {
							// Cancellation is reported with the same timeout code; if every byte
							// already arrived, the file is still finalized as a success.
							readChannel.close();
							EndWriteToFile(mDownloadedLength >= mContentLength);
							errorCallback(mDownloaderId, kWebErrorTimeout,
									"WebRequest timed out.");
							return;
						}

						// The buffer is cleared after the write, so the next read fills it from
						// the start.
						buffer.clear();
						// limit speed
						long cycleCostTime = System.nanoTime() - mCycleStartTime;
						// Example: 8192 bytes read in 1 ms is 8,192,000 B/s; with a cap of
						// 1,024,000 B/s the wait is (8 - 1) * 1 ms = 7 ms.
						long waitTime = RefreshSpeedAndReturnWaitTime(read, cycleCostTime);
						// Waits of 0.1 ms or less are skipped.
						if (waitTime > 100000) {
							if (HttpDownloadLogger.LOG_VERBOSE) {
								HttpDownloadLogger.Log(
										HttpDownloadLogger.VERBOSE,
										String.format(
												"AndroidHttpDownloader: to limit speed , download from %s will sleep for %d ms",
												url, waitTime));
							}
							long ms = waitTime / 1000000;
							int ns = (int) (waitTime - 1000000 * ms); // remainder below one millisecond
							// Splits the nanosecond wait into whole milliseconds and a remainder
							// that always stays within the 0 to 999999 range Thread.sleep accepts.
							Thread.sleep(ms, ns);
						}
						// The timer restarts after the sleep, so sleep time is not counted in the
						// next chunk's speed.
						mCycleStartTime = System.nanoTime();

						read = readChannel.read(buffer);
					}
					downloadCallback(mDownloadedLength, mContentLength);
					// Closes the file, checks the MD5 and renames; on success it clears
					// localFileStream, so the finally call below does nothing.
					EndWriteToFile(true);
					readChannel.close();
					if (HttpDownloadLogger.LOG_VERBOSE) {
						HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE,
								"AndroidHttpDownloader:  downloaded");
					}
				} catch(UnknownHostException e) {
					unknownHostCallback(e.toString());
					return;
				} catch (SSLException e) {
					sslCannotConnectCallback(e);
					return;
				} catch (SocketTimeoutException e) {
					errorCallback(mDownloaderId, kWebErrorTimeout, e.toString());
					return;
				} catch (IOException e) {// same to  java.io.InterruptedIOException
					errorCallback(mDownloaderId, kWebErrorReadError,
							e.toString());
					return;
				} catch (Exception e) {
					errorCallback(e.toString());
					return;
				}
			} while (false);

		} finally {
			// Only on early exits is the stream still open: it is closed without checks, and the
			// partial temp file stays for the next resume.
			EndWriteToFile(false); // release stream resource
		}
	}

	private boolean hasTimedOut() {
		if (downloadTimeoutMsec <=0)
			return false;
		// Time is measured from just before the response was requested, so connection time counts
		// toward the limit.
		return (System.currentTimeMillis() - mStartTime) >= downloadTimeoutMsec;
	}

	public long GetContentLength() {
		return mContentLength;
	}

	public long GetDownloadedLength() {
		return mDownloadedLength;
	}

	public long GetStartLength() {
		return mStartLength;
	}

	public float GetAvgSpeed() {
		long costTime = System.currentTimeMillis() - mStartTime;
		if (costTime <= 0)
			return 0;
		// Counts only bytes fetched in this run; for example, 500,000 new bytes in 2000 ms gives
		// 250,000 bytes per second.
		return (float) ((mDownloadedLength - mStartLength) * 1000) / costTime;
	}

	public float GetCurrentSpeed() {
		return mCurrentSpeed;
	}

	public boolean IsFinished() {
		return IsFinished;
	}

	public boolean IsSuccess() {
		return IsSuccess;
	}

	public void Cancel() {
		// Only sets a flag; the read loop sees it after the next chunk is written.
		IsCanceled = true;
	}

	public boolean IsCanceled() {
		return IsCanceled;
	}

	// return wait time to limit max speed
	private long RefreshSpeedAndReturnWaitTime(int currentBufferLenght,
			long costTimeNanos) {
		// A zero or negative interval gives no sample and no wait.
		if (costTimeNanos <= 0)
			return 0;

		// Chunk size divided by elapsed nanoseconds, scaled by one billion to bytes per second.
		float newSpeed = 1000000000 * (float) currentBufferLenght
				/ costTimeNanos; // Bytes/s
		mCurrentSpeed = mAlpha * newSpeed + (1 - mAlpha) * mCurrentSpeed;

		// cacl wait time
		if (mMaxReadSpeed <= 0 || newSpeed <= mMaxReadSpeed) {
			// At or under the cap there is no wait; above it, the wait stretches the chunk's time
			// by the ratio of measured speed to cap.
			return 0;
		} else {
			return (long) ((newSpeed / mMaxReadSpeed - 1.0f) * costTimeNanos);
		}
	}

	private String GetCacheFilePath() {
		return mPath + "_HpTemp";
	}

	private boolean IsTargetFileExists() {
		File file = new File(mPath);
		return file.isFile();
	}

	private long GetDownloadedFileLenght() {
		return new File(GetCacheFilePath()).length();
	}

	// file IO
	private void BeginWriteToFile() throws IOException {
		// A second call while a stream is open keeps the existing stream.
		if (localFileStream != null) {
			return;
		}
		File file = new File(GetCacheFilePath());
		// Has no effect when the temp file already exists from an earlier partial download.
		file.createNewFile();
		localFileStream = new FileOutputStream(file, true);
	}

	private void WriteToFile(ByteBuffer data, int length) throws IOException {
		if (localFileStream == null) {
			return;
		}
		if (!data.hasArray()) {
			// A direct buffer off Android has no backing array: its bytes go through the file's channel.
			data.flip();
			localFileStream.getChannel().write(data);
			return;
		}

		// The heap-buffer path writes from the start of the backing array, where the last read
		// placed its bytes.
		localFileStream.write(data.array(), data.arrayOffset(), length);
	}

	private void EndWriteToFile(boolean success) {
		if (localFileStream == null) {
			return;
		}

		try {
			// The stream is closed before hashing or renaming, so every written byte is in the
			// file first.
			localFileStream.close();
			if (!success) {
				return;
			}

			String cacheFilePath = GetCacheFilePath();
			File cacheFile = new File(cacheFilePath);
			
			// check md5
			if (mCheckMD5 && mMD5 != null) {
				// The whole temp file is hashed, including any bytes resumed from earlier runs.
				String md5 = md5sum(cacheFilePath);
				if(!md5.equals(mMD5)) {
					// A mismatching file is deleted, so the next attempt downloads from the
					// beginning rather than resuming bad data.
					if(cacheFile.exists())
						cacheFile.delete();
					errorCallback(String.format("md5 check fail,get=%s,set=%s", md5, mMD5));
					return;
				}
			}
			
			// rename
			File targetFile = new File(mPath);
			// With an existing target and no override the temp file is left as is and IsSuccess
			// stays false.
			if (targetFile.isFile() && !mOverride)
				return;

			cacheFile.renameTo(targetFile);
			IsSuccess = true;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Cleared on every path, so later calls return at once instead of closing twice.
			localFileStream = null;
		}
	}

	private static String toHexString(byte[] bytes) {
		StringBuilder hex = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			// Each byte yields two lowercase digits, high nibble first; 0xA7 gives "a7", and
			// masking keeps negative bytes in range.
			hex.append(HEX_DIGITS[(bytes[i] & 0xF0) >>> 4]);
			hex.append(HEX_DIGITS[bytes[i] & 0x0F]);
		}

		return hex.toString();
	}

	/**
	 * Hex MD5 of the file at path, or null if it cannot be read.
	 */
	private static String md5sum(String path) {
		// Reads in 1 KB chunks, so large files are hashed without loading them whole.
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		try {
			InputStream input = new FileInputStream(path);
			MessageDigest md5er = MessageDigest.getInstance("MD5");
			int read;
			while ((read = input.read(buffer)) > 0) {
				md5er.update(buffer, 0, read);
			}
			input.close();

			byte[] digest = md5er.digest();

			String md5 = toHexString(digest);
			return md5;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// static access
	private static void downloadCallback(long downloaderId,
			long downloadedLength, long contentLength) {
		// The static forms pass the downloader id, so HttpDownloadManager can route each
		// notification to its download.
		HttpDownloadManager.NotifyDownload(downloaderId, downloadedLength,
				contentLength);
	}

	protected void downloadCallback(long downloadedLength, long contentLength) {
		if (HttpDownloadLogger.LOG_VERBOSE) {
			HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format(
					"AndroidHttpDownloader: downloadCallback with length=%d",
					downloadedLength));
		}

		// Progress is forwarded only when notifications were requested; content length, response
		// codes, errors and finish are always forwarded.
		if (mNotifyDownload)
			downloadCallback(mDownloaderId, downloadedLength, contentLength);
	}

	private static void contentLengthCallback(long downloaderId,
			long contentLength) {
		HttpDownloadManager.NotifyContentLength(downloaderId, contentLength);
	}

	protected void contentLengthCallback(long contentLength) {
		if (HttpDownloadLogger.LOG_VERBOSE) {
			HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format(
					"AndroidHttpDownloader: contentLengthCallback with length=%d",
					contentLength));
		}

		HttpDownloader.contentLengthCallback(mDownloaderId, contentLength);
	}

	private static void finishCallback(long downloaderId, boolean success) {
		HttpDownloadManager.NotifyFinish(downloaderId, success);
	}

	protected void finishCallback(boolean success) {
		HttpDownloader.finishCallback(mDownloaderId, success);
	}

	protected void responseCodeCallback(int code) {
		if (HttpDownloadLogger.LOG_VERBOSE) {
			HttpDownloadLogger.Log(HttpDownloadLogger.VERBOSE, String.format(
					"AndroidHttpDownloader: reponseCodeCallback with code=%d url=%s",
					code, mUrl));
		}

		HttpDownloader.responseCodeCallback(mDownloaderId, code);
	}

	protected void unknownHostCallback(String msg) {
		if (HttpDownloadLogger.LOG_VERBOSE) {
			HttpDownloadLogger.Log(
					HttpDownloadLogger.VERBOSE,
					String.format(
							"AndroidHttpDownloader: unknownHostCallback with error=%s url=%s",
							msg, mUrl));
		}
		HttpDownloader.errorCallback(mDownloaderId, kWebErrorCannotResolveHost,
				msg);
	}

	protected void badProtocolCallback(String msg) {
		if (HttpDownloadLogger.LOG_VERBOSE) {
			HttpDownloadLogger.Log(
					HttpDownloadLogger.VERBOSE,
					String.format(
							"AndroidHttpDownloader: badProtocolCallback with error=%s url=%s",
							msg, mUrl));
		}
		HttpDownloader.errorCallback(mDownloaderId,
				kWebErrorUnsupportedProtocol, msg);
	}

	protected void malformattedUrlCallback(String msg) {
		if (HttpDownloadLogger.LOG_VERBOSE) {
			HttpDownloadLogger.Log(
					HttpDownloadLogger.VERBOSE,
					String.format(
							"AndroidHttpDownloader: malformattedUrlCallback with error=%s url=%s",
							msg, mUrl));
		}
		HttpDownloader.errorCallback(mDownloaderId, kWebErrorMalformattedUrl,
				msg);
	}

	protected void sslCannotConnectCallback(SSLException e) {
		String msg = e.toString();
		if (HttpDownloadLogger.LOG_VERBOSE) {
			HttpDownloadLogger.Log(
					HttpDownloadLogger.VERBOSE,
					String.format(
							"AndroidHttpDownloader: sslCannotConnectCallback with error=%s url=%s",
							msg, mUrl));
		}
		int code = kWebErrorSSLCannotConnect;
		// Walks the cause chain and stops at the first match: a key problem gives the certificate
		// code, an unverified peer or failed path check gives the CA code, anything else keeps the
		// cannot-connect code.
		Throwable cause = e;
		while (cause != null) {
			if (cause instanceof SSLKeyException) {
				code = kWebErrorSSLCertificateError;
				break;
			} else if (cause instanceof SSLPeerUnverifiedException
					|| cause instanceof CertPathValidatorException) {
				code = kWebErrorSSLCACertError;
				break;
			} else {
				cause = cause.getCause();
			}
		}
		HttpDownloader.errorCallback(mDownloaderId, code, msg);
	}

	protected void errorCallback(String e) {
		if (HttpDownloadLogger.LOG_VERBOSE) {
			HttpDownloadLogger.Log(
					HttpDownloadLogger.VERBOSE,
					String.format(
							"AndroidHttpDownloader: errorCallback with error=%s url=%s",
							e, mUrl));
		}

		// Any failure without a more specific code is reported with kWebErrorUnknown.
		HttpDownloader.errorCallback(mDownloaderId, kWebErrorUnknown, e);
	}

	private static void errorCallback(long downloaderId, int code, String msg) {
		HttpDownloadManager.NotifyError(downloaderId, code, msg);
	}

	private static void responseCodeCallback(long downloaderId, int code) {
		HttpDownloadManager.NotifyResponseCode(downloaderId, code);
	}
}
