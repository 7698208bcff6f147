/*
 * Stand-in for the billing SDK's native library libmegjb.so, which can't be had.
 * CmgameApplication loads it before any other app code; it exports nothing the Java side calls.
 */
int megjb_loaded = 1;
