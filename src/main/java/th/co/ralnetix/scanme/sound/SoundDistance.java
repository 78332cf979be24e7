package th.co.ralnetix.scanme.sound;

/**
 * Converts 3D positions into volumes in [0, 1], either as one channel or as a left/right pair.
 */
public class SoundDistance {
	
	public static final double SOUND_PROPAGATION_VOLUME_X_SCALE_MIN = 0.4;
	public static final double SOUND_PROPAGATION_VOLUME_X_SCALE_MAX = 2.0;
	public static final double SOUND_PROPAGATION_VOLUME_Y_SCALE_MIN = 0.35;
	public static final double SOUND_PROPAGATION_VOLUME_Y_SCALE_MAX = 3.95;
	public static final double SOUND_PROPAGATION_VOLUME_POW = 1.5;
	
	
	//Minimum distance from which the volume is scaled between the defined MIN and MAX volume.
	public static final float MIN_DISTANCE = 300;
	
	//Distance between the left and right ear positions
	public static final double EAR_DISTANCE = 1000;
	
	
	/**
	 * @param x1 receiver
	 * @param y1 receiver
	 * @param z1 receiver
	 * @param x0 sound source
	 * @param y0 sound source
	 * @param z0 sound source
	 * @return normalized volume (between 0 and 1)
	 */
	public static double mono(float x1, float y1, float z1, double x0, double y0, double z0, 
			float minDist, float maxDist) {
		double currentDistance = Math.sqrt(Math.pow(x0 - x1, 2) + 
			                               Math.pow(y0 - y1, 2) + 
	                                       Math.pow(z0 - z1, 2));
		
		// 0 at MIN_DISTANCE (300) and 1 at maxDist; with maxDist 1000, a distance of 500 gives 200
		// / 700 ≈ 0.286.
		double distanceScale = currentDistance <= MIN_DISTANCE ? 0 : (currentDistance - MIN_DISTANCE) / (maxDist - MIN_DISTANCE); //This scale is used to reflect the real volume value in relation to the maximum distance and the volume needed in the minimum Distance. 
		double linearFactor = SOUND_PROPAGATION_VOLUME_X_SCALE_MIN + distanceScale * ( SOUND_PROPAGATION_VOLUME_X_SCALE_MAX - SOUND_PROPAGATION_VOLUME_X_SCALE_MIN ); 
		
		// Clamping to [0.4, 2.0] keeps 1 / factor^1.5 between about 0.354 and 3.95, which the Y
		// scale bounds match.
		if(linearFactor < SOUND_PROPAGATION_VOLUME_X_SCALE_MIN) linearFactor = SOUND_PROPAGATION_VOLUME_X_SCALE_MIN;
		else if(linearFactor > SOUND_PROPAGATION_VOLUME_X_SCALE_MAX) linearFactor = SOUND_PROPAGATION_VOLUME_X_SCALE_MAX;
		
		double exponFactor = 1 / (Math.pow(linearFactor, SOUND_PROPAGATION_VOLUME_POW));//Non-linear volume propagation. When the distance increases volume drops faster. 
		
		
		double value = exponFactor;
		value -= SOUND_PROPAGATION_VOLUME_Y_SCALE_MIN;
		value /= SOUND_PROPAGATION_VOLUME_Y_SCALE_MAX - SOUND_PROPAGATION_VOLUME_Y_SCALE_MIN; //Adapted to the universal interval [0;1]
		
		// Anything within 300 yields 1, and from maxDist on about 0.001. Example: 500 of 1000
		// gives factor 0.857, then 1 / 0.794 = 1.26, then (1.26 - 0.35) / 3.6 ≈ 0.25.
		if (value > 1.0) value = 1.0;
		else if (value < 0.0) value = 0.0;
		
		return(value);	
	}
	
	
	public static double[] stereo(float x0, float y0, float z0, double x1, double y1, double z1,
			float maxDist) {
		return stereo(x0, y0, z0, x1, y1, z1, maxDist, 0);
	};
	
	
	/**
	 * Here x0..z0 is the receiver and x1..z1 the source, the reverse of mono's naming.
	 */
	public static double[] stereo(float x0, float y0, float z0, double x1, double y1, double z1,
			float maxDist, float camRotAngleInDegrees) {
		// Keeps the divisor in mono from going negative.
		if(maxDist < MIN_DISTANCE) maxDist = MIN_DISTANCE;
		
		float maxRotAngle = 180;
		
		float rotAngle = -camRotAngleInDegrees;
		if (rotAngle < -maxRotAngle) rotAngle = -maxRotAngle;
		else if (rotAngle >  maxRotAngle) rotAngle = maxRotAngle;
		
		// The angle is negated, clamped to ±180 degrees and mapped to ±π radians. The source's x
		// and y, taken relative to the receiver, are then rotated about it, with z unchanged.
		double cameraZoneAngle = rotAngle / maxRotAngle * Math.PI;
		
		double newX = (x1 - x0) * Math.cos(cameraZoneAngle) + (y1 - y0) * Math.sin(cameraZoneAngle);
		double newY = (y1 - y0) * Math.cos(cameraZoneAngle) - (x1 - x0) * Math.sin(cameraZoneAngle);
		
		double mono_channel = mono(0, 0, 0, newX, newY, z1 - z0, MIN_DISTANCE, maxDist);
		
		//Distance of the source to each ear from its horizontal offset
		float leftDist;
		float rightDist;
		// Ears sit at x = ±500 from the receiver. Past either ear, the near ear gets distance 0 and
		// the far one 1000.
		if(newX < -EAR_DISTANCE / 2 ) { 
			leftDist = 0;
			rightDist = (float) EAR_DISTANCE;
		} else if(newX > EAR_DISTANCE / 2) {
			leftDist = (float) EAR_DISTANCE;
			rightDist = 0;
		} else {
			leftDist = (float) ((EAR_DISTANCE / 2) + newX);
			rightDist = (float) ((EAR_DISTANCE / 2) - newX);
		}
		
		// Each ear's factor is 1 at distance ≤ 300 and about 0.001 at 1000; a centred source gives
		// 0.25 of the mono volume on both sides.
		double left_channel = mono_channel * mono(0, 0, 0, leftDist, 0, 0, 0, (float) EAR_DISTANCE);
		double right_channel = mono_channel * mono(0, 0, 0, rightDist, 0, 0, 0, (float) EAR_DISTANCE);
		
		return new double[] { left_channel, right_channel };
	};
}
