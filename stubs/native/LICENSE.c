/*
 * Stand-in for the vendor's licence library libLICENSE.so (native, not part of this build). The
 * pages that load it (upgrade centre, heavy-duty picker) find a library; it holds nothing, and the
 * licence calls go to the Java stand-ins (MakeLicense, CToJava), which refuse every licence.
 */
