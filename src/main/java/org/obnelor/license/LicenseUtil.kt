/*
 * Validates a signed license string made of three dot-separated Base64URL segments and turns its
 * JSON claims into a LicenseInfo. validateLicense first strips whitespace and rejects blank input
 * or input without exactly three segments. It then checks the SHA256withRSA signature over the
 * header and payload against the embedded public key. Finally it reads the product, valid_for and
 * issued_at claims and checks them against the current UTC day. The checks that fail raise
 * LicenseException subtypes, and getDaysToExpiration works on a LicenseInfo that has already been
 * validated.
 */
package org.obnelor.license

import io.vertx.core.json.JsonObject
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.obnelor.license.exception.InvalidLicenseException
import org.obnelor.license.exception.LicenseExpiredException
import org.obnelor.license.exception.LicenseSignatureInvalidException
import org.obnelor.license.exception.MissingLicenseException
import org.obnelor.license.exception.ProductMismatchException
import org.obnelor.license.model.LicenseInfo
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Security
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64

object LicenseUtil {

	/**
	 * The init block runs before the property initializers below it, so the "BC" provider is
	 * registered before initPublicKey requests it.
	 */
	init {
		Security.addProvider(BouncyCastleProvider())
	}

	private val base64UrlDecoder: Base64.Decoder = Base64.getUrlDecoder()
	/**
	 * This is standard Base64 text, not URL-safe Base64, of an X.509-encoded RSA public key, and
	 * initPublicKey decodes it once when the object loads.
	 */
	const val KEYGEN_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAteZzmCuqGZoOb7T73TShU5FX6NOu366b5qdInqKt3gAjWhcY/oyVRxsHhvoC3V6MdNpSh6j1v/a3UVQ55BYbI/XCxcM4Ud1XrUT10CQk0CXgiiqn11YmUhrx0tyOKbTuDmajctoveg8gyNU50sj9CeCd7FBqHUgiHadV6I/FfXj9E2No7vdG//bU7CpPq7Ezjjcd6mpUW/MXmW8C5mATZn9YsGy0yf0+DFkZxyG8BQ1GCtcOTkIXsxAjtsmeMaKWLVh957aevuNo9eZ9/XTQCRlHuNy8cC5Li2Ghb4DBcE76J7YtC4a5oLUUyEbzZzqzygmn8gdLWrykddBQHhzDAwIDAQAB"
	private val publicKey = initPublicKey(KEYGEN_PUBLIC_KEY)

	fun validateLicense(licenseKey: String): LicenseInfo {

		// Whitespace is removed first, so a key pasted with line breaks still splits into three
		// segments.
		val formattedLicenseKey = formatLicenseKey(licenseKey)
		verifyLicenseExistsOrCrash(formattedLicenseKey)
		val licenseSegments = extractLicenseSegmentsOrCrash(formattedLicenseKey)

		val header = licenseSegments[0]
		val payload = licenseSegments[1]
		val signature = licenseSegments[2]

		// The signature covers the raw header and payload text joined by a dot, so it is checked
		// on the segments before they are decoded.
		val signatureVerified = verifyLicenseSignature(header, payload, signature)

		val claims = JsonObject(String(base64UrlDecoder.decode(payload)))

		if (signatureVerified) {
			return extractLicenseInfoOrCrash(claims)
		}
		throw LicenseSignatureInvalidException()
	}

	private fun formatLicenseKey(licenseKey: String): String {
		return licenseKey.replace("\\s".toRegex(), "")
	}

	private fun extractLicenseInfoOrCrash(claims: JsonObject): LicenseInfo {

		// The product claim must be present and equal the expected name; a different name raises
		// ProductMismatchException, and a missing one raises InvalidLicenseException.
		val productName = claims.getString("product")
			?.apply { if (this != "openlegacy-core") throw ProductMismatchException(this) }
			?: throw InvalidLicenseException("invalid license payload")

		val validFor = claims.getLong("valid_for") ?: throw InvalidLicenseException("invalid license payload")

		// issued_at must be ISO-8601 instant text and is cut to midnight UTC, so with valid_for 30
		// the expiry falls at midnight UTC 30 days after the issue day.
		val issuedAt = claims.getString("issued_at")
			?.let { Instant.parse(it) }
			?.truncatedTo(ChronoUnit.DAYS)
			?: throw InvalidLicenseException("invalid license payload")

		val expiryDate = issuedAt.plus(validFor, ChronoUnit.DAYS)

		// a validity of -1 days marks a license that never expires
		if (validFor != -1L) {

			val startOfToday = Instant.now().truncatedTo(ChronoUnit.DAYS)

			// Comparing the start of today with the expiry keeps a license valid through the whole
			// expiry day; it fails only from the following day.
			if (startOfToday.isAfter(expiryDate))
				throw LicenseExpiredException(expiryDate.toString())
		}

		return LicenseInfo(productName, validFor, issuedAt, expiryDate)
	}

	fun getDaysToExpiration(licenseInfo: LicenseInfo): Long {

		// A perpetual license returns -1 unchanged, so callers must read -1 as no expiry rather
		// than as a license that expired a day ago.
		if (licenseInfo.validFor == -1L) {
			return licenseInfo.validFor
		}

		val startOfToday = Instant.now().truncatedTo(ChronoUnit.DAYS)

		// The result is 0 on the expiry day and negative once that day has passed, for example -2
		// two days later.
		return ChronoUnit.DAYS.between(startOfToday, licenseInfo.expiryDate)
	}

	fun initPublicKey(publicKey: String): PublicKey {

		val keyBytes: ByteArray = Base64.getDecoder().decode(publicKey)
		val keySpec: X509EncodedKeySpec = X509EncodedKeySpec(keyBytes)
		val keyFactory: KeyFactory = KeyFactory.getInstance("RSA", "BC")
		return keyFactory.generatePublic(keySpec)
	}

	private fun extractLicenseSegmentsOrCrash(licenseKey: String): List<String> {

		val licenseSegments = licenseKey.split(".")

		// Any count other than three is rejected, including too many segments.
		if (licenseSegments.size != 3)
			throw InvalidLicenseException("not enough segments")

		return licenseSegments
	}

	private fun verifyLicenseExistsOrCrash(licenseKey: String) {

		if (licenseKey.trim().isEmpty())
			throw MissingLicenseException()
	}

	private fun verifyLicenseSignature(header: String, payload: String, signature: String): Boolean {
		with(Signature.getInstance("SHA256withRSA", "BC")) {
			initVerify(publicKey)
			update("$header.$payload".toByteArray())
			return verify(base64UrlDecoder.decode(signature))
		}
	}

}
