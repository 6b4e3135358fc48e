/*
 * Checks whether a TLS server's certificates have been revoked, using OCSP, and can also check
 * certificate pins. verifyUrl opens an HTTPS connection to get the server chain. verifyCert(chain)
 * then cuts that chain down to one that ends at a device-trusted root, using getTrustedChain. Each
 * adjacent pair then goes through the single-certificate verifyCert, which does these steps in
 * order: cache lookup, responder URL from the certificate, request build, send, and
 * analyseResponse. Timeouts, the lazily built root lookup map and keystore, and the pin set are
 * static state shared by all calls. init must run first, because every public check tests
 * isInitialized.
 */
package com.ixvano.android.ocsplib;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.security.NetworkSecurityPolicy;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.X509ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import com.ixvano.android.ocsplib.bouncycastle.cert.jcajce.SHA1DigestCalculator;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import com.ixvano.android.ocsplib.exception.OcspParameterException;
import com.ixvano.android.ocsplib.exception.OcspRequestException;
import com.ixvano.android.ocsplib.exception.OcspResponseException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateRevokedException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * OCSPの検証を行う。
 * 検証に必要な処理は全てライブラリの内部で行うように実装されている。
 * また、ネットワークに接続するような処理も開発者が意識することなく、適当な時点で実行されるようになっている。
 */
public class OcspUtil {

	/** 証明書が失効している */
	public static final int STATUS_REVOKED = 1;
	/** 証明書が有効である */
	public static final int STATUS_GOOD = 0;
	/** 証明書の有効性が判明しない(OCSPレスポンダがサポートしていない証明書など) */
	public static final int STATUS_UNKNOWN = 2;
	/** Pinning検証で差異があった */
	public static final int STATUS_PIN_VERIFICATION_FAILED = 3;

	/**
	 * Digest used by generateOCSPRequest to hash the issuer name and key into the CertificateID.
	 */
	private static final String MESSAGE_DIGEST_NAME = "SHA1";

	/**
	 * Size of each chunk read from the HttpURLConnection body. A new buffer is made on every pass
	 * and the whole response is collected in memory before parsing.
	 */
	private static final int RESPONSE_BUFFER_SIZE = 4096;

	/**
	 * Highest number of 3xx hops the socket path follows. redirectCount only grows on a 300 to 303
	 * reply that carries a new URL; reaching the limit ends the loop with OcspRequestException.
	 */
	private static final int REDIRECT_LIMIT = 20;

	/**
	 * Applied with replaceAll both to keystore subject DNs in ensureCertNameMapGenerated and to
	 * issuer DNs in getRootCertificate. Lookups match only because both sides go through the same
	 * rewrite, so it must stay the same in both places.
	 */
	private static final String DN_REPLACE_FROM = "[^\\\\], +";
	private static final String DN_REPLACE_TO = ",";

	private static final String KEYSTORE_PATH_PROPERTY_NAME = "javax.net.ssl.trustStore";
	private static final String KEYSTORE_PATH_DEFAULT = "/system/etc/security/cacerts.bks";

	/**
	 * Signature-verification provider read by verifierProviderBuilder: "BC" below Android P, and
	 * null from P on, meaning the default JCA provider.
	 */
	private static final String PROVIDER_NAME = (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) ? "BC" : null;
	/**
	 * KeyStore type loaded with null parameters in ensureCertNameMapGenerated; its aliases and
	 * certificates fill sCertNameMap.
	 */
	private static final String CA_PROVIDER_NAME_AFTER_ICS = "AndroidCAStore";
	private static final String CA_PROVIDER_NAME_BEFORE_HONEYCOMB = "BKS";

	/**
	 * Sent as the User-Agent header on the raw socket path only; HttpURLConnection sets its own
	 * headers.
	 */
	private static final String USER_AGENT;
	static {
		// Falls back to "ocsp client" when http.agent is unset. Non-printable characters are then
		// replaced so the hand-written header line stays printable ASCII.
		String rawUserAgent = System.getProperty("http.agent", "ocsp client");
		USER_AGENT = toHumanReadableAscii(rawUserAgent);
	}

	/**
	 * Connect and read timeouts in milliseconds, used by every connection this class opens: both
	 * OCSP send paths and the server-certificate fetch. The setters accept 0, which Socket and
	 * URLConnection treat as no timeout.
	 */
	private static int sConnectTimeout = 5000;
	private static int sReadTimeout = 5000;

	/**
	 * Normalized root subject DN mapped to keystore alias. It is null until first built, and set
	 * back to null when loading fails so the next lookup tries again. sKeyStore is filled in the
	 * same step.
	 */
	private static HashMap<String, String> sCertNameMap = null;
	private static KeyStore sKeyStore = null;
	/**
	 * Non-null only after init(Context, int); checkPins and verifyCert(chain) use its presence to
	 * decide whether pinning runs.
	 */
	private static PinningCertificates sPinningCertificates = null;

	/**
	 * Guards the lazy build of sCertNameMap and sKeyStore.
	 */
	private static final Object sLockCert = new Object();
	/**
	 * Guards the one-time creation of sPinningCertificates.
	 */
	private static final Object sLockPinning = new Object();

	/**
	 * OCSP送信先URLから証明書のステータス情報を取得する。
	 * @param req OCSP送信リクエスト
	 * @param ocspServerUrl OCSP送信先URL
	 */
	private static OCSPResp sendOCSPRequest(OCSPReq req, String ocspServerUrl) throws OcspRequestException {

		Socket socket;
		HttpResponseParser parser;

		int redirectCount = 0;
		boolean tagAssigned = false;
		socket = null;
		// Each pass sends one request to ocspServerUrl; only a 3xx reply on the socket path makes
		// the loop run again with a new URL.
		try {
			while (redirectCount < REDIRECT_LIMIT) {

				URL url = new URL(ocspServerUrl);

				// When cleartext is allowed or the URL is https, the whole call is handed to the
				// HttpURLConnection path, which either returns or throws. A redirect to an https
				// URL therefore switches to that path on the next pass.
				NetworkSecurityPolicy policy = NetworkSecurityPolicy.getInstance();
				// HTTP通信が許可されているかHTTPS通信か
				if (policy.isCleartextTrafficPermitted() || "https".equals(url.getProtocol())) {
					LogUtil.d("OCSP request send by HttpURLConnection");
					// 取得したレスポンスを返す
					return sendOCSPRequest_LMR1_or_Earlier(req, ocspServerUrl);
				} else {
					// HTTP通信が許可されていない場合はソケットで直接送信する
					LogUtil.d("OCSP request send by socket");
					// getPort gives -1 when the URL has no explicit port; 80 is assumed because
					// this branch is only reached for non-https URLs.
					int port = url.getPort();
					// Only the path goes into the request line, so any query part of the URL is
					// not sent.
					String path = url.getPath();
					if (port == -1) {
						port = 80;  //スキームからポート番号を特定できない場合はhttp規格のデフォルトポートを設定
					}
					// A URL made of scheme and host alone has an empty path, and a request line
					// needs at least "/".
					if (path == null || path.equals("")) {
						path = "/";  //無指定の時はドキュメントルートのURLに設定
					}
					/*
					 * HTTP接続
					 */
					tagAssigned = setTheadStatsTagIfneed();
					String host = url.getHost();
					InetSocketAddress endPoint =
							new InetSocketAddress(host, port);
					// Kept in the outer variable so the finally block closes it when connect,
					// write or parse throws.
					socket = new Socket();
					socket.connect(endPoint, sConnectTimeout);
					// The read timeout covers each blocking read the parser makes below.
					socket.setSoTimeout(sReadTimeout);

					DataOutputStream outputStream
							= new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
					DataInputStream inputStream
							= new DataInputStream(new BufferedInputStream(socket.getInputStream()));

					// send post
					outputStream.writeBytes("POST " + path + " HTTP/1.1\r\n");
					outputStream.writeBytes("Content-Type: application/ocsp-request\r\n");
					outputStream.writeBytes("Accept: application/ocsp-response\r\n");
					outputStream.writeBytes("Content-Length: " + req.getEncoded().length + "\r\n");
					outputStream.writeBytes("User-Agent: " + USER_AGENT + "\r\n");
					outputStream.writeBytes("Host: " + url.getHost() + "\r\n");
					outputStream.writeBytes("\r\n");
					outputStream.write(req.getEncoded());

					outputStream.flush();

					// ヘッダーを読み込む
					parser = new HttpResponseParser(inputStream);

					// 切断
					outputStream.close();
					inputStream.close();
					socket.close();

					// A 200 reply is parsed as an OCSP response. A 300 to 303 reply is followed.
					// Every other code, including 307 and 308, is an error.
					int responseCode = parser.getResponseCode();
					switch (responseCode) {
						case HttpURLConnection.HTTP_OK:

							return new OCSPResp(parser.getContentBytes());  //レスポンスのHTTPボディ

						// A 3xx reply with a new URL replaces ocspServerUrl and restarts the loop;
						// without one it is reported as a send failure.
						case HttpURLConnection.HTTP_MULT_CHOICE: //300 Multiple Choices
						case HttpURLConnection.HTTP_MOVED_PERM: //301 Moved Permanently
						case HttpURLConnection.HTTP_MOVED_TEMP: //302 Moved Temporarily
						case HttpURLConnection.HTTP_SEE_OTHER:  //303 See Other
							String newURL = parser.getRedirectURL();
							if (newURL != null) {
								ocspServerUrl = newURL;
								redirectCount++;
								continue; // send request to newURL
							}
							//リダイレクトは示されているが、新たなURLが示されていない場合
							LogUtil.d("Failed to send OCSP request. response code : " + parser.getResponseCode());
							throw new OcspRequestException(
									"Failed to send OCSP request. response code : " + parser.getResponseCode());  //通信エラー

						default:
							LogUtil.d("Failed to send OCSP request. response code : " + parser.getResponseCode());
							throw new OcspRequestException(
									"Failed to send OCSP request. response code : " + parser.getResponseCode());  //通信エラー
					}
				}
			}

			//リダイレクトの回数がREDIRECT_LIMITを超えた場合
			LogUtil.d("Dreirect count limit over");
			throw new OcspRequestException(
					"Failed to send OCSP request. Dreirect count limit over");

		} catch (IOException e) {
			// transport error
			LogUtil.d("Failed to send OCSP request. " + e.getMessage());
			throw new OcspRequestException(
					"Failed to send OCSP request.", e);

		} finally {
			// Runs on every exit. On the success path the socket is already closed, and closing a
			// closed Socket has no effect.
			if (socket != null) {  //通信異常の時の初期化
				try {
					socket.close();
				} catch (IOException ioe) {
					LogUtil.d("Failed to socket close. " + ioe.getMessage());  //ソケットを閉じれない状態
				}
			}
			if (tagAssigned) {
				clearThreadStatsTag();
			}
		}
	}

	/**
	 * OCSP送信先URLから証明書のステータス情報を取得する。
	 * @param request OCSP送信リクエスト
	 * @param ocspServerUrl OCSP送信先URL
	 */
	private static OCSPResp sendOCSPRequest_LMR1_or_Earlier(OCSPReq request, String ocspServerUrl)
			throws OcspRequestException {

		HttpURLConnection con;
		boolean tagAssigned = false;
		try {
			con = null;
			// Set before the inner try so the outer finally clears the tag even when opening the
			// connection fails.
			tagAssigned = setTheadStatsTagIfneed();
			try {
				URL url = new URL(ocspServerUrl);
				// Works for both http and https URLs, since HttpsURLConnection is a subclass of
				// HttpURLConnection.
				con = (HttpURLConnection) url.openConnection();
				con.setRequestProperty("Content-Type", "application/ocsp-request");
				con.setRequestProperty("Accept", "application/ocsp-response");
				// Writing a body through getOutputStream with output enabled makes
				// HttpURLConnection send a POST.
				con.setDoOutput(true);

				con.setConnectTimeout(sConnectTimeout);
				LogUtil.d("OCSP request connect timeout : " + con.getConnectTimeout());
				con.setReadTimeout(sReadTimeout);
				LogUtil.d("OCSP request read timeout : " + con.getReadTimeout());

				LogUtil.d("Send OCSP request.");

				DataOutputStream out = new DataOutputStream(
						new BufferedOutputStream(con.getOutputStream()));
				out.write(request.getEncoded());
				out.flush();
				out.close();

				// The first getResponseCode call sends the request and reads the status line;
				// later calls return the same stored value.
				LogUtil.d("OCSP response responseCode : " + con.getResponseCode());
				LogUtil.d("OCSP response Content-Length : " + con.getContentLength());
				LogUtil.d("OCSP response Content-Type : " + con.getContentType());

				// Only 200 is accepted. Any redirect the connection did not follow itself ends up
				// here as a failure.
				if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
					LogUtil.d("Failed to send OCSP request. response code : " + con.getResponseCode());
					throw new OcspRequestException(
							"Failed to send OCSP request. response code : " + con.getResponseCode());
				}

				InputStream in = con.getInputStream();

				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				// Reads until read returns a negative count (end of stream); a zero-length read
				// just loops again.
				while (true) {
					byte[] buffer = new byte[RESPONSE_BUFFER_SIZE];
					int bytesRead = in.read(buffer);

					if (bytesRead < 0) // EOF
						break;

					outputStream.write(buffer, 0, bytesRead);
				}
				in.close();
				// A body that is not a valid DER OCSP response fails here with IOException, which
				// the catch below reports as OcspRequestException.
				OCSPResp response = new OCSPResp(outputStream.toByteArray());
				LogUtil.d("OCSP response status : " + response.getStatus());
				return response;

			} catch (IOException e) {
				// transport error
				LogUtil.d("Failed to send OCSP request. " + e.getMessage());
				throw new OcspRequestException(
						"Failed to send OCSP request.", e);

			} finally {
				// The connection is released in the inner finally, before the outer finally clears
				// the traffic tag.
				if (con != null) {
					con.disconnect();
				}
			}
		} finally {
			if (tagAssigned) {
				clearThreadStatsTag();
			}
		}
	}

	/**
	 * スレッドに設定した通信統計用タグを解除する
	 */
	private static void clearThreadStatsTag() {
		TrafficStats.clearThreadStatsTag();
	}

	/**
	 * OCSP送信先URLの取得。
	 * 証明書のAuthority Information Accessを参照し、OCSPレスポンダのURLを取り出す。
	 */
	private static String getOcspServerUrl(X509Certificate eeCert) {
		// getExtensionValue returns the extension wrapped in a DER OCTET STRING, so the bytes are
		// decoded twice: first the octet string, then the AIA sequence inside it.
		byte[] bytes = eeCert.getExtensionValue(Extension.authorityInfoAccess.getId());// OCSPレスポンダのURL参照
		if (bytes == null) {
			LogUtil.d("Certificate doesn't have authority information access points.");
			// A null return makes verifyCert skip the OCSP check and report STATUS_GOOD.
			return null;   //レスポンダなし
		}

		try {
			ASN1InputStream input1 = new ASN1InputStream(bytes);
			DEROctetString oct = (DEROctetString) input1.readObject();
			AuthorityInformationAccess authorityInformationAccess
					= AuthorityInformationAccess.getInstance(ASN1Sequence.getInstance(ASN1Primitive.fromByteArray(oct.getOctets())));

			// The first entry that is a URI and uses the OCSP access method wins. Other entries,
			// such as CA issuer locations, are skipped.
			for (AccessDescription desc : authorityInformationAccess.getAccessDescriptions()) {
				GeneralName gn = desc.getAccessLocation();

				if ((gn.getTagNo() == GeneralName.uniformResourceIdentifier) &&
						(X509ObjectIdentifiers.ocspAccessMethod.getId().equals(desc.getAccessMethod().getId()))) {
					return DERIA5String.getInstance(gn.getName()).getString();
				}
			}
		} catch (IOException e) {
			LogUtil.d("Cannot read authority information access points.");
			return null;
		}

		LogUtil.d("Cannot find OCSP responder URL from certificate.");
		return null;
	}

	/**
	 * 証明書リクエストの生成。
	 * <p>
	 * リクエストのフォーマットは、バージョン、サービスリクエスト、バージョン毎の拡張などの情報が含まれる。
	 * 拡張のフィールドは、サービスの拡張の併合・組合わせ、また、照合したい対象オブジェクトが複数の場合に用いる
	 * ことができる。
	 * </p>
	 */
	private static OCSPReq generateOCSPRequest(X509Certificate eeCert, X509Certificate caCert)
			throws OcspRequestException {

		try {
			OCSPReqBuilder reqGen = new OCSPReqBuilder();
			// One request entry is built from the issuer's name hash and key hash, computed with
			// SHA-1 from caCert, plus the serial of eeCert. The responder identifies the
			// certificate by these three values.
			reqGen.addRequest(new CertificateID(
					new SHA1DigestCalculator(MessageDigest.getInstance(MESSAGE_DIGEST_NAME)),
					new X509CertificateHolder(caCert.getEncoded()),
					eeCert.getSerialNumber()));
			// リクエスト作成
			return reqGen.build();

		} catch (OCSPException e) {
			LogUtil.d("Failed to generate OCSP request. " + e.getMessage());
			throw new OcspRequestException("Failed to generate OCSP request. ", e);

		} catch (Exception e) {
			LogUtil.d("Failed to generate OCSP request. " + e.getMessage());
			throw new OcspRequestException("Failed to generate OCSP request. ", e);
		}
	}

	/**
	 * OCSPレスポンス内容を解析し、対象証明書のステータスをチェックする。
	 * <p>
	 * (1)レスポンスのステータスをチェック<br>
	 * (2)レスポンスの署名を検証<br>
	 * (3)シリアル番号が一致するレスポンスを選択<br>
	 * (4)証明書のステータスをチェック<br>
	 * GOOD、Revokedの場合は結果をキャッシュし、それ以外はSTATUS_UNKNOWNを返す。<br>
	 * </p>
	 */
	private static int analyseResponse(OCSPResp response, PublicKey issuerKey, String targetSerial, String cacheKey)
			throws OcspResponseException {

		//レスポンスのステータス(SUCCESSFUL, MALFORMEDREQUEST, INTERNALERROR, TRYLATER, SIGREQUIRED)
		if (response.getStatus() != OCSPResp.SUCCESSFUL) {
			LogUtil.d("OCSP response exception found. Status : " + response.getStatus());
			throw new OcspResponseException("OCSP response exception found. Status : " + response.getStatus());
		}

		try {

			//事前に、ステータス、レスポンスの整合を確かめる
			BasicOCSPResp brep = (BasicOCSPResp) response.getResponseObject();
			X509CertificateHolder[] certs = brep.getCerts();
			boolean valid = false;

			// With no certificates in the response, the issuer must have signed it directly with
			// issuerKey. Otherwise at least one listed certificate must pass isAuthorizedResponder
			// and verify the signature; the first that does ends the search.
			if (certs.length == 0) {
				if (brep.isSignatureValid(
						verifierProviderBuilder().build(issuerKey))) {
					valid = true;
				}
			} else {
				for (X509CertificateHolder cert : certs) {
					if (!isAuthorizedResponder(cert, issuerKey)) {
						continue;
					}
					if (brep.isSignatureValid(
							verifierProviderBuilder().build(cert))) {
						valid = true;
						break;
					}
				}
			}

			if (!valid) {
				LogUtil.d("OCSP response signature is incorrect.");
				throw new OcspResponseException("OCSP response signature is incorrect.");
			}

			SingleResp[] replyArray = brep.getResponses();

			// A signed response with no single responses gives no status for the target, so it is
			// refused.
			if (replyArray == null || replyArray.length == 0) {
				LogUtil.d("No OCSP response found.");
				throw new OcspResponseException("No OCSP response found.");
			}

			SingleResp singleResp = null;

			// Serials are compared as lowercase hex from BigInteger.toString(16). targetSerial is
			// built the same way in verifyCert, so serial 255 gives "ff" on both sides.
			if (replyArray.length == 1) {
				singleResp = replyArray[0];
				if (targetSerial.equals(singleResp.getCertID().getSerialNumber().toString(16)) == false) {
					LogUtil.d("No valid OCSP response found.");
					throw new OcspResponseException("No valid OCSP response found.");
				}

			} else {
				// With several entries, the first one whose serial matches is used.
				LogUtil.d("Number of OCSP responses : " + replyArray.length);
				for (SingleResp serchResp : replyArray) {
					if (targetSerial.equals(serchResp.getCertID().getSerialNumber().toString(16))) {
						singleResp = serchResp;
						break;
					}
				}

				if (singleResp == null) {
					LogUtil.d("No valid OCSP response found.");
					throw new OcspResponseException("No valid OCSP response found.");
				}
			}

			LogUtil.d("OCSP response target certificate serial number : " + singleResp.getCertID().getSerialNumber().toString(16));

			Date thisUpdate = singleResp.getThisUpdate();
			LogUtil.d("thisUpdate : " + thisUpdate.toString());

			// nextUpdate is optional. A response is rejected as stale only when nextUpdate is
			// present and already in the past; thisUpdate is only logged.
			Date nextUpdate = singleResp.getNextUpdate();

			if (nextUpdate != null) {
				LogUtil.d("nextUpdate : " + nextUpdate.toString());
				if (nextUpdate.before(new Date())) {
					LogUtil.d("OCSP response is expired.");
					throw new OcspResponseException("OCSP response is expired.");
				}
			} else {
				LogUtil.d("nextUpdate : not set");
			}

			//証明書のステータス
			if (singleResp.getCertStatus() == CertificateStatus.GOOD) {
				LogUtil.d("OCSP status : GOOD");
				// GOOD and REVOKED results are cached with the response's validity window, so
				// verifyCert can answer from the cache until then.
				CacheUtil.createCache(cacheKey, STATUS_GOOD, thisUpdate, nextUpdate);
				return STATUS_GOOD;
			} else if (singleResp.getCertStatus() instanceof RevokedStatus) {
				LogUtil.d("OCSP status : Revoked");
				CacheUtil.createCache(cacheKey, STATUS_REVOKED, thisUpdate, nextUpdate);
				return STATUS_REVOKED;
			} else {
				LogUtil.d("OCSP status : " + singleResp.getCertStatus());
				// Not cached, so the next check for this certificate asks the responder again.
				return STATUS_UNKNOWN; //Unknownはキャッシュしない
			}
		} catch (CertificateException | OperatorCreationException e) {
			LogUtil.d("Failed to validate OCSP response signature. " + e.getMessage());
			throw new OcspResponseException("Failed to validate OCSP response signature.", e);

		} catch (OCSPException e) {
			LogUtil.d("OCSP response is not valid or signature validation failed. " + e.getMessage());
			throw new OcspResponseException("OCSP response is not valid or signature validation failed.", e);
		}
	}

	/**
	 * 署名検証のプロバイダを指定したビルダー。PROVIDER_NAMEが null の場合は既定のプロバイダを使う。
	 */
	private static JcaContentVerifierProviderBuilder verifierProviderBuilder() {
		// A new builder on every call; it only gets a provider set when PROVIDER_NAME is non-null.
		JcaContentVerifierProviderBuilder builder = new JcaContentVerifierProviderBuilder();
		return (PROVIDER_NAME == null) ? builder : builder.setProvider(PROVIDER_NAME);
	}

	/**
	 * OCSPレスポンスに含まれる証明書が、発行者自身の証明書であるか、
	 * 発行者により署名されOCSP署名用途を持つ証明書であるかを確認する。
	 */
	private static boolean isAuthorizedResponder(X509CertificateHolder cert, PublicKey issuerKey) {
		try {
			// Turns the Bouncy Castle holder into a JCA certificate so its public key, extended
			// key usage and signature can be checked.
			X509Certificate responderCert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));
			// Encoded keys are equal when the responder is the issuer itself, so no further checks
			// are needed.
			if (Arrays.equals(responderCert.getPublicKey().getEncoded(), issuerKey.getEncoded())) {
				return true;
			}
			// A delegated responder must list the OCSP-signing key purpose and must be signed by
			// the issuer; verify throws on a mismatch, and the catch then returns false.
			List<String> extendedKeyUsage = responderCert.getExtendedKeyUsage();
			if (extendedKeyUsage == null
					|| !extendedKeyUsage.contains(KeyPurposeId.id_kp_OCSPSigning.getId())) {
				LogUtil.d("OCSP responder certificate is not authorized for OCSP signing.");
				return false;
			}
			responderCert.verify(issuerKey);
			return true;
		} catch (IOException | GeneralSecurityException e) {
			LogUtil.d("OCSP responder certificate is not issued by the issuer. " + e.getMessage());
			return false;
		}
	}

	/**
	 * 指定したchainがPinning検証でパスすることを確認する。
	 * Pinning情報が登録されていない場合は、検証をパスしたとみなす。
	 */
	static boolean checkPins(List<X509Certificate> chain, String hostName) throws OcspParameterException {

		LogUtil.d("checkPins start.");
		// With no pin set loaded, or no host name, pinning is skipped and the chain counts as
		// passing.
		if (isPinningCertificatesEnabled() && hostName != null) {
			boolean ret;
			try {
				ret = sPinningCertificates.checkPins(chain, hostName);
			} catch (RuntimeException e) {
				// Only the message is kept when converting the pin checker's RuntimeException.
				throw new OcspParameterException(e.getMessage());
			}

			LogUtil.d("checkPins end. ret : " + ret);
			return ret;
		}
		LogUtil.d("Pinning certificates is disabled or no hostname found. Skip checkPins.");
		return true;
	}

	/**
	 * 内部キャッシュファイルを削除する。
	 */
	public static void deleteCache() {

		LogUtil.d("deleteCache() start");

		// The cache only exists after init, so nothing is deleted before that.
		if (!isInitialized()) {
			LogUtil.d("OcspUtil has not been initialized. No cache file deleted.");
		} else {
			CacheUtil.deleteCache();

			LogUtil.d("deleteCache() end");
		}
	}

	/**
	 * サーバ証明書の発行者DNからルート証明書を取得する
	 * @return ルート証明書を取得できなかった場合は null を返す
	 */
	private static X509Certificate getRootCertificate(X509Certificate serverCert) {

		// The issuer DN is rewritten with the same regex as the map keys, then looked up. The
		// match is by name alone, with no signature check at this point.
		String aCertName = serverCert.getIssuerX500Principal().getName().replaceAll(DN_REPLACE_FROM, DN_REPLACE_TO);
		X509Certificate rootCert = null;

		ensureCertNameMapGenerated();

		// Both stay null when the keystore could not be loaded, and then no root can be found.
		if (sCertNameMap == null || sKeyStore == null) {
			return null;
		}

		try {
			String alias = sCertNameMap.get(aCertName);

			if (alias != null) {
				rootCert = (X509Certificate)sKeyStore.getCertificate(alias);
			}

		} catch (KeyStoreException e) {
			LogUtil.d("Failed to get root certificate. KeyStoreException : " + e.getMessage());
		}
		return rootCert;
	}

	/**
	 * HttpsURLConnectionでサーバに接続し、サーバ証明書チェーンを取得する。
	 */
	private static Certificate[] getServerCertificates(URL serverURL) throws OcspRequestException {

		HttpsURLConnection con;
		Certificate[] certificates;

		con = null;
		// The tag is set outside the try; the finally block clears it only when this call set it.
		boolean tagAssigned = setTheadStatsTagIfneed();
		try {
			con = (HttpsURLConnection)serverURL.openConnection();
			// リダイレクトを追従しない様にする
			con.setInstanceFollowRedirects(false);
			con.setConnectTimeout(sConnectTimeout);
			LogUtil.d("Get server certificates connect timeout : " + con.getConnectTimeout());
			con.setReadTimeout(sReadTimeout);
			LogUtil.d("Get server certificates read timeout : " + con.getReadTimeout());

			LogUtil.d("Connect to server to get certificates. (HttpsURLConnection)");
			// connect performs the TLS handshake under the platform's default trust checks. A
			// handshake failure comes out as IOException here, and verifyUrl looks through its
			// causes for a revocation.
			con.connect();

			certificates = con.getServerCertificates();
		} catch (IOException e) {
			LogUtil.d("Failed to get server certificates. " + e.getMessage());
			throw new OcspRequestException("Failed to get server certificates.", e);
		} finally {
			if (con != null) {
				con.disconnect();
			}
			if (tagAssigned) {
				clearThreadStatsTag();
			}
		}
		return certificates;
	}

	/**
	 * 証明書のリストから、信頼性のある証明書チェーンが構成できるかチェックする。
	 * ルート証明書と一致した時点でチェーンが OK とする。
	 * @return チェーンが構成できない場合は null を返す
	 */
	static List<X509Certificate> getTrustedChain(Certificate[] certificates) {

		List<X509Certificate> chain = new ArrayList<X509Certificate>();

		// Adds certificates in the given order and stops at the first one whose issuer is a known
		// root, then appends that root. For [leaf, intermediate] with the intermediate issued by
		// root R, the result is [leaf, intermediate, R]. When no issuer matches, the result is
		// null.
		for (Certificate certificate : certificates) {
			// The cast assumes every certificate is X.509.
			X509Certificate cert = (X509Certificate)certificate;
			chain.add(cert);
			X509Certificate eerootCert = getRootCertificate(cert);
			if (eerootCert != null) {
				LogUtil.d("Root certificate found. DN : " + eerootCert.getSubjectX500Principal().getName());
				chain.add(eerootCert);
				return chain;
			}
		}
		return null;
	}

	/**
	 * ライブラリの初期化を実施する。
	 * このメソッドの実行は必須である。このメソッドが未実行の場合、他の機能を使用できない。
	 *
	 * @exception OcspParameterException 引数がnullの場合
	 */
	public static void init(Context context) throws OcspParameterException {

		LogUtil.d("init() start");

		// Calling init again is harmless: once the cache is set up, later calls return without
		// touching it.
		if (isInitialized()) {
			LogUtil.d("Already initialized.");
		} else {
			if (context == null) {
				LogUtil.d("Failed to initialize library.");
				throw new OcspParameterException("Failed to initialize library.");
			}

			// The cache directory comes from the Context, which is why a null Context is refused
			// above.
			CacheUtil.init(context.getCacheDir());
		}

		LogUtil.d("init() end");
	}

	/**
	 * ライブラリの初期化を実施する。
	 * Pinning検証機能を使用する際はこのメソッドを使用すること。
	 *
	 * @exception OcspParameterException 引数がnullの場合
	 */
	public static void init(Context context, int resourceId) throws OcspParameterException {

		LogUtil.d("init() with PinningCertificates start");

		// Runs the basic init first, so the cache is ready even if loading the pins fails.
		init(context);

		synchronized (sLockPinning) {
			// Pins are loaded only once; a later call with a different resourceId leaves the first
			// set in place.
			if (sPinningCertificates == null) {
				sPinningCertificates = new PinningCertificates();

				try {
					sPinningCertificates.init(context, resourceId);
				} catch (RuntimeException e) {
					LogUtil.d("PinningCertificates initialization failed. " + e.getMessage());
					throw new OcspParameterException("PinningCertificates initialization failed. " + e.getMessage());
				}
			} else {
				LogUtil.d("PinningCertificates instance already initialized.");
			}
		}

		LogUtil.d("init() with PinningCertificates end");
	}

	static boolean isInitialized() {
		return CacheUtil.isInitialized();
	}

	static boolean isPinningCertificatesEnabled() {
		return (sPinningCertificates != null);
	}


	/**
	 * OCSP通信のコネクションタイムアウト時間の設定を行う。
	 * 設定を行わない場合は、5000ミリ秒の固定値が採用される。
	 *
	 * @exception OcspParameterException 引数が負数の場合
	 */
	public static void setConnectTimeout(int timeoutMs) throws OcspParameterException {

		LogUtil.d("setConnectTimeout() start");
		LogUtil.d("Timeout : " + timeoutMs);

		// Negative values are refused, while 0 is stored as is. The new value applies only to
		// connections opened after this call.
		if (timeoutMs < 0) {
			LogUtil.d("Connect timeout must be zero or higher.");
			throw new OcspParameterException("Connect timeout must be zero or higher.");
		}

		sConnectTimeout = timeoutMs;

		LogUtil.d("setConnectTimeout() end");
	}

	/**
	 * OCSP通信の読取りタイムアウト時間の設定を行う。
	 * 設定を行わない場合は、5000ミリ秒の固定値が採用される。
	 *
	 * @exception OcspParameterException 引数が負数の場合
	 */
	public static void setReadTimeout(int timeoutMs) throws OcspParameterException {

		LogUtil.d("setReadTimeout() start");
		LogUtil.d("Timeout : " + timeoutMs);

		// Negative values are refused, while 0 is stored as is. The new value applies only to
		// connections opened after this call.
		if (timeoutMs < 0) {
			LogUtil.d("Read timeout must be zero or higher.");
			throw new OcspParameterException("Read timeout must be zero or higher.");
		}

		sReadTimeout = timeoutMs;

		LogUtil.d("setReadTimeout() end");
	}

	/**
	 * スレッドに通信統計用タグが未設定の場合のみタグを設定する
	 * @return タグを設定した場合は true
	 */
	private static boolean setTheadStatsTagIfneed() {
		// The code treats -1 as "no tag set on this thread". Returning true tells the caller it
		// owns the tag and must clear it, so a tag the app set itself is never removed.
		if (TrafficStats.getThreadStatsTag() == -1) {
			TrafficStats.setThreadStatsTag(0);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 表示可能なASCII以外の文字を'?'に置換する
	 * @param value 値
	 * @return 変換後文字列
	 */
	private static String toHumanReadableAscii(String value) {

		int n = value.length();
		int i = 0;
		while (i < n) {
			int c = value.codePointAt(i);
			// Fast path: when every code point is printable ASCII (0x20 to 0x7E), the original
			// string is returned and nothing is allocated.
			if (c >= 0x20 && c < 0x7f) {
				i += Character.charCount(c);
			} else {
				// From the first non-printable code point on, the string is copied with each such
				// code point replaced by '?'. For "abc", a tab and "é", the result is "abc??". A
				// surrogate pair counts as one code point and becomes a single '?'.
				StringBuilder buffer = new StringBuilder();
				buffer.append(value, 0, i);
				while (i < n) {
					c = value.codePointAt(i);
					buffer.appendCodePoint(c >= 0x20 && c < 0x7f ? c : '?');
					i += Character.charCount(c);
				}
				return buffer.toString();
			}
		}
		return value;
	}

	/**
	 * 内部証明書リストの生成確認と生成
	 */
	private static void ensureCertNameMapGenerated() {

		synchronized (sLockCert) {

			// Built once, under the lock, on first use. Two roots with the same normalized subject
			// end up as one key, keeping the alias enumerated last.
			if (sCertNameMap == null) {

				String errMsg = null;

				sCertNameMap = new HashMap<String, String>();

				try {

					sKeyStore = KeyStore.getInstance(CA_PROVIDER_NAME_AFTER_ICS);
					sKeyStore.load(null, null);

					Enumeration<String> aliases = sKeyStore.aliases();
					LogUtil.d("Load root certificate list ...");

					while (aliases.hasMoreElements()) {
						String alias = aliases.nextElement();
						X509Certificate rootcert = (X509Certificate)sKeyStore.getCertificate(alias);
						String aCertSubjectName_root = rootcert.getSubjectX500Principal().getName().replaceAll(DN_REPLACE_FROM, DN_REPLACE_TO);
						sCertNameMap.put(aCertSubjectName_root, alias);
						LogUtil.d("  " + aCertSubjectName_root);
					}

				} catch (KeyStoreException e) {
					errMsg = "Failed to get root certificate. KeyStoreException : " + e.getMessage();
				} catch (CertificateException e) {
					errMsg = "Failed to get root certificate. CertificateException : " + e.getMessage();
				} catch (NoSuchAlgorithmException e) {
					errMsg = "Failed to get root certificate. NoSuchAlgorithmException : " + e.getMessage();
				} catch (IOException e) {
					errMsg = "Failed to get root certificate. IOException : " + e.getMessage();
				}

				// Any load failure drops the half-filled map so the next call rebuilds it from
				// scratch.
				if (errMsg != null) {
					LogUtil.d(errMsg);
					sCertNameMap = null;
				}
			}
		}
	}

	/**
	 * 発行者証明書を用いて対象証明書のOCSP失効確認を行う。
	 *
	 * @param eec 対象証明書
	 * @param cac 発行者証明書
	 * @param cache true：キャッシュを使用する、false：キャッシュを使用しない
	 *
	 * @return 検証結果
	 */
	@Deprecated
	public static int verifyCert(X509Certificate eec, X509Certificate cac, boolean cache)
			throws OcspParameterException, OcspRequestException, OcspResponseException {

		LogUtil.d("verifyCert() start");
		LogUtil.d("Issuer : " + cac.getSubjectX500Principal().getName());
		LogUtil.d("Target : " + eec.getSubjectX500Principal().getName());
		LogUtil.d("Target serial : " + eec.getSerialNumber().toString(16));
		LogUtil.d("useCache : " + cache);

		// Both the cache key and the result caching depend on the state set up by init.
		if (!isInitialized()) {
			LogUtil.d("OcspUtil has not been initialized.");
			throw new OcspParameterException("OcspUtil has not been initialized.");
		}

		String cacheKey = CacheUtil.generateCacheKey(eec);

		// Only GOOD and REVOKED are taken from the cache; anything else falls through to a live
		// query. With no cache key the cache is not read at all.
		if (cache && cacheKey != null) {
			switch (CacheUtil.verifyCertFromCache(cacheKey)) {
				case STATUS_GOOD:
					LogUtil.d("verifyCert() end");
					return STATUS_GOOD;
				case STATUS_REVOKED:
					LogUtil.d("verifyCert() end");
					return STATUS_REVOKED;
				default:
					LogUtil.d("No valid cache found.");
					break;
			}
		}

		String ocspServerUrl = getOcspServerUrl(eec);
		// A certificate with no OCSP responder is reported as GOOD without any network access.
		if (ocspServerUrl == null) {
			LogUtil.d("No OCSP responder URL. Skip verify.");
			LogUtil.d("verifyCert() end");
			return STATUS_GOOD;
		}
		LogUtil.d("OCSP responder URL : " + ocspServerUrl);

		OCSPReq ocspRequest = generateOCSPRequest(eec, cac);
		OCSPResp ocspResponse = sendOCSPRequest(ocspRequest, ocspServerUrl);
		// The issuer's public key is used to check the response signature, and the serial is
		// passed in hex to match analyseResponse's comparison.
		int result = analyseResponse(ocspResponse, cac.getPublicKey(), eec.getSerialNumber().toString(16), cacheKey);

		LogUtil.d("verifyCert() end");
		return result;
	}

	/**
	 * 証明書のOCSP失効確認を行う。
	 * <p>
	 * このメソッドは、{@link OcspUtil#init(Context)}または{@link OcspUtil#init(Context, int)}を実行した後で使用可能である。<br>
	 * </p>
	 *
	 * @param targetUrl URL(You must input https targetUrl. If not https, return value is STATUS_GOOD)
	 * @param useCache true：キャッシュを使用する、false：キャッシュを使用しない
	 *
	 * @exception OcspParameterException targetUrlの形式が不正、または事前に{@link OcspUtil#init(Context)}の実行が行われていない
	 * @exception OcspRequestException OCSPリクエストの送信またはレスポンス受信に失敗
	 * @exception OcspResponseException OCSPレスポンスの解析に失敗
	 *
	 * @return 検証結果<br>
	 * {@value OcspUtil#STATUS_GOOD}：証明書有効<br>
	 * {@value OcspUtil#STATUS_REVOKED}：証明書失効<br>
	 * {@value OcspUtil#STATUS_UNKNOWN}：証明書の有効性が判明しない(OCSPレスポンダがサポートしていない証明書など)<br>
	 * {@value OcspUtil#STATUS_PIN_VERIFICATION_FAILED}：Pinning検証で差異があった
	 */
	public static int verifyUrl(String targetUrl, boolean useCache)
			throws OcspParameterException, OcspRequestException, OcspResponseException {

		LogUtil.d("verifyUrl() start");
		LogUtil.d("Target URL : " + targetUrl);
		LogUtil.d("useCache : " + useCache);

		if (!isInitialized()) {
			LogUtil.d("OcspUtil has not been initialized.");
			throw new OcspParameterException("OcspUtil has not been initialized.");
		}

		URL targetURL;
		try {
			targetURL = new URL(targetUrl);
		} catch (MalformedURLException e) {
			LogUtil.d("URL is malformed. " + e.getMessage());
			throw new OcspParameterException("URL is malformed.", e);
		}
		// Non-https URLs are reported as GOOD without opening any connection.
		if (targetURL.getProtocol().equals("https") == false) {
			LogUtil.d("Target protocol is " + targetURL.getProtocol() + ". Skip verify.");
			return OcspUtil.STATUS_GOOD;
		}

		Certificate[] certificates;
		try {
			certificates = getServerCertificates(targetURL);
		} catch (OcspRequestException e) {
			// From Android N on, a handshake that failed because of CertificateRevokedException
			// somewhere in the cause chain is reported as REVOKED; every other failure is thrown
			// again.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N
					|| !ExceptionUtil.containsCause(e, CertificateRevokedException.class)) {
				throw e;
			}
			LogUtil.d("CertificateRevokedException. " + e.getMessage());
			return OcspUtil.STATUS_REVOKED;
		}

		if (certificates == null || certificates.length == 0) {
			LogUtil.d("Failed to get server certificates. (chain is null or length 0)");
			throw new OcspRequestException("Failed to get server certificates. (chain is null or length 0)");
		}

		// The URL's host is passed on so verifyCert can check pins for it.
		int result = verifyCert(certificates, targetURL.getHost(), useCache);

		LogUtil.d("verifyUrl() end");
		return result;
	}

	/**
	 * 証明書のOCSP失効確認を行う。
	 * <p>
	 * このメソッドは、{@link OcspUtil#init(Context)}または{@link OcspUtil#init(Context, int)}を実行した後で使用可能である。<br>
	 * </p>
	 *
	 * @param chain 証明書チェーン
	 * @param hostName 接続先ホスト名
	 * @param useCache true：キャッシュを使用する、false：キャッシュを使用しない
	 *
	 * @exception OcspParameterException 引数が不正、または事前に{@link OcspUtil#init(Context)}の実行が行われていない
	 * @exception OcspRequestException OCSPリクエストの送信またはレスポンス受信に失敗
	 * @exception OcspResponseException OCSPレスポンスの解析に失敗
	 *
	 * @return 検証結果<br>
	 * {@value OcspUtil#STATUS_GOOD}：証明書有効<br>
	 * {@value OcspUtil#STATUS_REVOKED}：証明書失効<br>
	 * {@value OcspUtil#STATUS_UNKNOWN}：証明書の有効性が判明しない(OCSPレスポンダがサポートしていない証明書など)<br>
	 * {@value OcspUtil#STATUS_PIN_VERIFICATION_FAILED}：Pinning検証で差異があった
	 */
	public static int verifyCert(Certificate[] chain, String hostName, boolean useCache)
			throws OcspParameterException, OcspRequestException, OcspResponseException {

		LogUtil.d("verifyCert(chain) start");
		LogUtil.d("useCache : " + useCache);

		if (!isInitialized()) {
			LogUtil.d("OcspUtil has not been initialized.");
			throw new OcspParameterException("OcspUtil has not been initialized.");
		}

		if (chain == null || chain.length == 0) {
			LogUtil.d("Certificate chain is null or length 0.");
			throw new OcspParameterException("Certificate chain is null or length 0.");
		}

		int ocspResult = STATUS_GOOD;
		// A chain that does not reach a known root gives STATUS_UNKNOWN, with no OCSP query made.
		List<X509Certificate> tempChain = getTrustedChain(chain);
		if (tempChain == null) {
			LogUtil.d("Failed to generate certificate chain.");
			return STATUS_UNKNOWN;
		}

		// Checks each certificate against the next one as its issuer and stops at the first result
		// that is not GOOD. For [leaf, intermediate, root] it checks (leaf, intermediate) and then
		// (intermediate, root); the root itself is never queried.
		for (int i = 0; i < tempChain.size() - 1 && ocspResult == STATUS_GOOD; i++) {
			ocspResult = verifyCert(tempChain.get(i), tempChain.get(i + 1), useCache);
		}

		// Pins are checked here only below Android N, only when a host name and a pin set are
		// present, and only after every OCSP check came back GOOD.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.N) && hostName != null
				&& isPinningCertificatesEnabled() && ocspResult == STATUS_GOOD) {
			if (!checkPins(tempChain, hostName)) {
				LogUtil.d("Pin verification failed");
				ocspResult = STATUS_PIN_VERIFICATION_FAILED;
			}
		}

		LogUtil.d("verifyCert(chain) end");
		return ocspResult;
	}
}
