package com.ElvoTra.AudioProcess;

import java.util.HashMap;

public class DeviceFactor {
	public static HashMap factors = null;
}
