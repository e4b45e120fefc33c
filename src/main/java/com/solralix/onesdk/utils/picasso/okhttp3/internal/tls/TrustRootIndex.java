package com.solralix.onesdk.utils.picasso.okhttp3.internal.tls;

import java.security.cert.X509Certificate;

/**
 * Finds the most-signed certificate that issued {@code cert}. This can be
 * used both to extend the certificate chain toward a trusted root certificate,
 * and also to prune the chain to the shortest path.
 *
 * <p>In theory the choice of issuer could be ambiguous. In practice, ambiguous
 * issuers occur only to cross-signed certificates and the self-signed roots
 * that they are paired with. For any given issuer all paths to their trusted
 * roots are interchangeable; the shortest one is selected.
 */
public interface TrustRootIndex {
  /**
   * Returns the most-signed trusted certificate that issued {@code cert}.
   * May be null if this index does not know of any such certificate.
   *
   * <p>If the returned certificate's issuer is itself in this collection,
   * callers may repeatedly invoke this method to find the root of the
   * certificate chain.
   */
  X509Certificate findByIssuerAndSignature(X509Certificate cert);
}
