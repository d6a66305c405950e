/* Stand-in for the native MyTelrorix library that TestSM2 loads; the real one cannot be had here.
   The demos reach its crypto through the TelroRix stand-in (stubs/TelroRix.java), so this holds no code. */
