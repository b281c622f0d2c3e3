/*
 * Checks LicenseUtil.INSTANCE on several kinds of key. Blank text counts as missing, and text
 * without exactly three dot-separated segments counts as invalid. A well-formed key with a made-up
 * signature fails the signature check, even when wrapped in whitespace. A last test fixes how
 * getDaysToExpiration counts whole days from today.
 */
package org.obnelor.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.obnelor.license.exception.InvalidLicenseException;
import org.obnelor.license.exception.LicenseSignatureInvalidException;
import org.obnelor.license.exception.MissingLicenseException;
import org.obnelor.license.model.LicenseInfo;

class LicenseUtilTest {
	private static final LicenseUtil UTIL = LicenseUtil.INSTANCE;

	/**
	 * Builds one key segment as base64url without padding, the form each dot-separated part takes.
	 */
	private static String segment(String text) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void emptyOrBlankKeyIsMissing() {
		assertThrows(MissingLicenseException.class, () -> UTIL.validateLicense(""));
		assertThrows(MissingLicenseException.class, () -> UTIL.validateLicense(" \n\t "));
	}

	@Test
	void keyWithoutThreeSegmentsIsInvalid() {
		assertThrows(InvalidLicenseException.class, () -> UTIL.validateLicense("a.b"));
		// Both two and four segments fail, so the count must be exactly three.
		assertThrows(InvalidLicenseException.class, () -> UTIL.validateLicense("a.b.c.d"));
	}

	@Test
	void keyNotSignedByTheKeyOwnerIsRejected() {
		String header = segment("{\"alg\":\"RS256\"}");
		String claims = segment("{\"product\":\"openlegacy-core\",\"valid_for\":-1,\"issued_at\":\"2026-01-01T00:00:00Z\"}");
		String signature = segment("a signature the key's owner never made");
		String key = header + "." + claims + "." + signature;

		assertThrows(LicenseSignatureInvalidException.class, () -> UTIL.validateLicense(key));
		// The 15-byte header encodes to 20 characters, so the breaks fall right after the header
		// and inside the claims. The same signature exception shows that spaces, tabs and CRLF are
		// removed before the key is split.
		String wrapped = " " + key.substring(0, 20) + "\n  " + key.substring(20, 50) + "\r\n\t" + key.substring(50) + " \n";
		assertThrows(LicenseSignatureInvalidException.class, () -> UTIL.validateLicense(wrapped));
	}

	@Test
	void daysToExpirationCountsWholeDaysFromToday() {
		Instant today = Instant.now().truncatedTo(ChronoUnit.DAYS);
		Instant issued = today.minus(10, ChronoUnit.DAYS);

		// A validity of -1 yields -1 even though the expiry lies eleven days back. The other cases
		// subtract today from the expiry: 5 for today plus five days, 0 for today itself.
		assertEquals(-1L, UTIL.getDaysToExpiration(new LicenseInfo("p", -1L, issued, issued.minus(1, ChronoUnit.DAYS))));
		assertEquals(5L, UTIL.getDaysToExpiration(new LicenseInfo("p", 15L, issued, today.plus(5, ChronoUnit.DAYS))));
		assertEquals(0L, UTIL.getDaysToExpiration(new LicenseInfo("p", 10L, issued, today)));
	}
}
