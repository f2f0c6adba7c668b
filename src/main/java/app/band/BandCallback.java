/*
 * Empty interface in the band package; it declares no members.
 */
package app.band;

public interface BandCallback {}
