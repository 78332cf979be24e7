/*
 * Supplies hard-coded JSON documents as strings, one per static method, with no shared state and
 * no required call order. Every method except getMetadataError returns a top-level object holding
 * a contents array plus style, type set to content, and version. Each contents entry carries
 * cacheEnabled, data, failover, id, lastUpdated, loadingStyle, position, style and type, and is
 * sized either by width and height or by scale. The entry type decides which keys appear in data.
 * Nothing here parses the JSON, so whether it is valid rests on the literal text alone.
 */
package th.co.ralnetix.scanme.test;

/**
 * Has no fields; each method returns literal text, so a result never depends on earlier calls or
 * on the order in which methods are used.
 */
public class MetaData {
	
	/**
	 * Returns a single-entry content document whose entry has type 3d, empty data and zero width
	 * and height. It differs from getMetadataAnimation only in that type and in lastUpdated being
	 * written with a decimal point, so anything reading lastUpdated here has to accept a
	 * fractional number.
	 */
	public static String data(){
		return "{\"contents\": ["
		 + "{"
		 + "\"cacheEnabled\": true,"
	            + "\"data\": {},"
	           + "\"failover\": {},"
	            + "\"id\": \"asdf\","
	          + "\"lastUpdated\": 140176002064.3,"
	         + "\"loadingStyle\": \"circle\","
	           + "\"position\": [0,0,0],"
	           + "\"style\": {},"
	           + "\"type\": \"3d\","
	           + "\"width\": 0,"
	           + "\"height\": 0"
	      + "}"
	 + "],"
	 + "\"style\": {},"
	 + "\"type\": \"content\","
	 + "\"version\": 1.0"
	+ "}";
		
	}
	
	/**
	 * Unlike every other method, returns a bare entry object with no contents wrapper, top-level
	 * type or version, so a caller has to read it as one entry rather than as a document. Its type
	 * is error, lastUpdated is 0, loadingStyle is empty and it is sized 200 by 200.
	 */
	public static String getMetadataError(){
		return "{\"cacheEnabled\": true,"
				 + "\"data\": {},"
            	 + "\"failover\": {},"
            	 + "\"id\": \"1\","
            	 + "\"lastUpdated\": 0 ,"
            	 + "\"loadingStyle\": \"\","
            	 + "\"position\": [0,0,0],"
            	 + "\"style\": {},"
            	 + "\"type\": \"error\","
            	 + "\"height\": 200,"
            	 + "\"width\": 200}";
	}
	
	/**
	 * Same shape as data() except that the single entry's type is 3d-animate and lastUpdated is an
	 * integer; data stays empty, so unlike the other 3d-animate entries it gives no model url,
	 * texture or frame list.
	 */
	public static String getMetadataAnimation(){
		return "{\"contents\": ["
		 + "{"
		 + "\"cacheEnabled\": true,"
	            + "\"data\": {},"
	           + "\"failover\": {},"
	            + "\"id\": \"asdf\","
	          + "\"lastUpdated\": 1401760020643,"
	         + "\"loadingStyle\": \"circle\","
	           + "\"position\": [0,0,0],"
	           + "\"style\": {},"
	           + "\"type\": \"3d-animate\","
	           + "\"width\": 0,"
	           + "\"height\": 0"
	      + "}"
	 + "],"
	 + "\"style\": {},"
	 + "\"type\": \"content\","
	 + "\"version\": 1.0"
	+ "}";
	}
	
	
	/**
	 * Returns seven entries: six touch-point entries with ids ending 1 to 6, then one 3d-animate
	 * entry with id gear1. Touch-point positions give x and y as quoted strings but z as the
	 * number 0, so a reader must accept both string and numeric coordinates; for example the first
	 * point is at x "14.86", y "-373.00", z 0.
	 */
	public static String getTestMetadata(){
		// Only the first five touch points carry an onClick script in data; the sixth has empty
		// data. The gear1 entry's frame list names three segments, Start, Show and Loop, of which
		// only Loop has loop set to true, and it is sized by scale 18 rather than width and
		// height. This document's version is the integer 1, not 1.0.
		return "{\"contents\": ["
				 + "{"
				 + "\"cacheEnabled\": true,"
		            + "\"data\": {\"onClick\": \"Activity.url('https://www.google.co.th')\"},"
		           + "\"failover\": {},"
		            + "\"id\": \"click_untitle_1\","
		          + "\"lastUpdated\": 0,"
		         + "\"loadingStyle\": \"\","
		           + "\"position\": [\"14.86\",\"-373.00\",0],"
		           + "\"style\": {},"
		           + "\"type\": \"touch-point\","
		           + "\"scale\": 1"
		     + "},"
		     + "{"
		     + "\"cacheEnabled\": true,"
		            + "\"data\": {\"onClick\": \"Activity.url('https://www.google.co.th')\"},"
		           + "\"failover\": {},"
		            + "\"id\": \"click_untitle_2\","
		          + "\"lastUpdated\": 0,"
		         + "\"loadingStyle\": \"\","
		           + "\"position\": [\"-215.00\",\"-261.67\",0],"
		           + "\"style\": {},"
		           + "\"type\": \"touch-point\","
		           + "\"scale\": 1"
		     + "},"
		     + "{"
		     + "\"cacheEnabled\": true,"
		            + "\"data\": {\"onClick\": \"Activity.url('https://www.google.co.th')\"},"
		           + "\"failover\": {},"
		            + "\"id\": \"click_untitle_3\","
		          + "\"lastUpdated\": 0,"
		         + "\"loadingStyle\": \"\","
		           + "\"position\": [\"170.00\",\"-226.67\",0],"
		           + "\"style\": {},"
		           + "\"type\": \"touch-point\","
		           + "\"scale\": 1"
		      + "},"
		      + "{"
		      + "\"cacheEnabled\": true,"
		           + "\"data\": {\"onClick\": \"Activity.url('https://www.google.co.th')\"},"
		           + "\"failover\": {},"
		           + "\"id\": \"click_untitle_4\","
		           + "\"lastUpdated\": 0,"
		           + "\"loadingStyle\": \"\","
		           + "\"position\": [\"-55.00\",\"-6.67\",0],"
		           + "\"style\": {},"
		          + "\"type\": \"touch-point\","
		          + "\"scale\": 1"
		      + "},"
		      + "{"
		      + "\"cacheEnabled\": true,"
		           + "\"data\": {\"onClick\": \"Activity.url('https://www.google.co.th')\"},"
		           + "\"failover\": {},"
		           + "\"id\": \"click_untitle_5\","
		           + "\"lastUpdated\": 0,"
		           + "\"loadingStyle\": \"\","
		           + "\"position\": [\"-221.67\",\"216.67\",0],"
		           + "\"style\": {},"
		           + "\"type\": \"touch-point\","
		           + "\"scale\": 1"
		      + "},"
		      + "{"
		      + "\"cacheEnabled\": true,"
		         + "\"data\": {},"
		         + "\"failover\": {},"
		         + "\"id\": \"click_untitle_6\","
		         + "\"lastUpdated\": 0,"
		         + "\"loadingStyle\": \"\","
		         + "\"position\": [\"-15.00\",\"308.33\",0],"
		         + "\"style\": {},"
		         + "\"type\": \"touch-point\","
		         + "\"scale\": 1"
		      + "},"
		      + "{"
		      + "\"cacheEnabled\": true,"
		           + "\"data\": {\"url\": \"https://docs.example/uc?authuser=0&id=sample-model&export=download\","
		           + "\"texture\": \"https://assets.example/host/newGear_animate.png\","
		           +"\"frame\": [{\"frame\":\"Start\",\"loop\":false},{\"frame\":\"Show\",\"loop\":false},{\"frame\":\"Loop\",\"loop\":true}]},"
		           + "\"failover\": {},"
		           + "\"id\": \"gear1\","
		           + "\"lastUpdated\": 1401760020643,"
		           + "\"loadingStyle\": \"circle\","
		           + "\"position\": [0,0,0],"
		           + "\"style\": {},"
		           + "\"type\": \"3d-animate\","
		           + "\"scale\": 18"
		       + "}],"
		       + "\"style\": {},"
		       + "\"type\": \"content\","
		       + "\"version\": 1"
		       + "}";
	}

	
	/**
	 * Returns eight entries: a video entry with id AudioGear sized 746 by 1024, six touch points
	 * with the same x and y as in getTestMetadata but with z given as the string "-300", and a
	 * 3d-animate gear1 entry at z -250 with an empty frame list.
	 */
	public static String getGearMetadata(){
		// The entries refer to each other by id: gear1's onStart holds AudioGear.VideoPlay(true),
		// which names the first entry, so renaming AudioGear means changing that script too. The
		// video's loop is the string "9999", its click and fullscreen handlers are empty strings,
		// and gear1 is the only entry here with cacheEnabled false.
		return "{\"contents\":[{\"cacheEnabled\":true,\"data\":{"
				+ "\"autoFullscreen\":false,"
				+ "\"autoPlay\":false,"
				+ "\"busyStyle\":\"sand-clock\","
				+ "\"caption\":\"\","
				+ "\"captionPosition\":\"bottom\","
				+ "\"loop\":\"9999\","
				+ "\"onBackFromFullscreen\":\"\","
				+ "\"onClick\":\"\","
				+ "\"onDblClick\":\"\","
				+ "\"onFullscreen\":\"\","
				+ "\"singleClickFullscreen\":false,"
				+ "\"thumbnail\":\"https://assets.example/host/AD%20BOOK%20bg2.png\","
				+ "\"url\":\"https://assets.example/host/AD03.3gp\"},"
				+ "\"failover\":{},"
				+ "\"id\":\"AudioGear\","
				+ "\"lastUpdated\":1401760020643,"
				+ "\"loadingStyle\":\"circle\","
				+ "\"position\":[0,0,0],"
				+ "\"style\":{},"
				+ "\"type\":\"video\","
				+ "\"width\":746,"
				+ "\"height\":1024"
				+ "}"
				+ ",{\"cacheEnabled\":true,\"data\":{"
				+ "\"onClick\":\"Activity.url('https://www.google.co.th')\""
				+ "},\"failover\":{},\"id\":\"click_untitle_1\","
				+ "\"lastUpdated\":0,\"loadingStyle\":\"\","
				+ "\"position\":[\"14.86\",\"-373.00\",\"-300\"],"
				+ "\"style\":{},\"type\":\"touch-point\",\"scale\":1},"
				+ "{\"cacheEnabled\":true,\"data\":{"
				+ "\"onClick\":\"Activity.url('https://www.google.co.th')\"},"
				+ "\"failover\":{},\"id\":\"click_untitle_2\","
				+ "\"lastUpdated\":0,\"loadingStyle\":\"\","
				+ "\"position\":[\"-215.00\",\"-261.67\",\"-300\"],"
				+ "\"style\":{},\"type\":\"touch-point\",\"scale\":1},"
				+ "{\"cacheEnabled\":true,\"data\":{"
				+ "\"onClick\":\"Activity.url('https://www.google.co.th')\""
				+ "},\"failover\":{},\"id\":\"click_untitle_3\","
				+ "\"lastUpdated\":0,\"loadingStyle\":\"\","
				+ "\"position\":[\"170.00\",\"-226.67\",\"-300\"],"
				+ "\"style\":{},\"type\":\"touch-point\",\"scale\":1},"
				+ "{\"cacheEnabled\":true,\"data\":{\"onClick\":"
				+ "\"Activity.url('https://www.google.co.th')\"},"
				+ "\"failover\":{},\"id\":\"click_untitle_4\","
				+ "\"lastUpdated\":0,\"loadingStyle\":\"\","
				+ "\"position\":[\"-55.00\",\"-6.67\",\"-300\"],"
				+ "\"style\":{},\"type\":\"touch-point\",\"scale\":1},"
				+ "{\"cacheEnabled\":true,\"data\":{"
				+ "\"onClick\":\"Activity.url('https://www.google.co.th')\""
				+ "},\"failover\":{},\"id\":\"click_untitle_5\","
				+ "\"lastUpdated\":0,\"loadingStyle\":\"\","
				+ "\"position\":[\"-221.67\",\"216.67\",\"-300\"],"
				+ "\"style\":{},\"type\":\"touch-point\",\"scale\":1},"
				+ "{\"cacheEnabled\":true,\"data\":{},"
				+ "\"failover\":{},"
				+ "\"id\":\"click_untitle_6\","
				+ "\"lastUpdated\":0,"
				+ "\"loadingStyle\":\"\","
				+ "\"position\":[\"-15.00\",\"308.33\",\"-300\"],"
				+ "\"style\":{},\"type\":\"touch-point\","
				+ "\"scale\":1},"
				+ "{\"cacheEnabled\":false,\"data\":{"
				+ "\"url\":\"https://assets.example/host/newGear_animate2.md2\","
				+ "\"texture\":\"https://assets.example/host/newGear_animate.png\","
				+ "\"frame\":[]"
				+ "},\"failover\":{},\"id\":\"gear1\",\"lastUpdated\":1401760020643,\"loadingStyle\":\"circle\",\"position\":[0,0,-250],\"style\":{},\"type\":\"3d-animate\",\"scale\":18,\"onStart\":\"AudioGear.VideoPlay(true)\"}],\"style\":{},\"type\":\"content\",\"version\":1}";
	}
	
	/**
	 * Returns three audio entries, each 500 by 500 with autoPlay false, loop 2 and showControl
	 * true. They differ only in their media url and in position: (0,200,0), (100,600,-500) and
	 * (-1000,-1000,-500).
	 */
	public static String getAudioMetadata(){
		// All three entries share the id "6", so a consumer that keys entries by id would map them
		// to one key; only their order in the array tells them apart.
		return "{\"contents\": ["
				 + "{"
				 + "\"cacheEnabled\": true,"
		          + "\"data\": {"
		            + "\"autoPlay\": false,"
		             + "\"loop\": 2,"
		             + "\"showControl\": true,"
		             + "\"url\": \"https://www.youtube.com/watch?v=5jyqq_IxjBM\""
		         + "},"
		         + "\"failover\": {},"
		         + "\"id\": \"6\","
		         + "\"lastUpdated\": 1401760020643,"
		         + "\"loadingStyle\": \"circle\","
		         + "\"position\": [0,200,0],"
		         + "\"style\": {},"
		         + "\"type\": \"audio\","
		         + "\"width\": 500,"
		         + "\"height\": 500"
		     + "},"
		     + "{"
		     + "\"cacheEnabled\": true,"
		         + "\"data\": {"
		            + "\"autoPlay\": false,"
		            + "\"loop\": 2,"
		            + "\"showControl\": true,"
		            + "\"url\": \"https://www.youtube.com/watch?v=9ZnoN5o6J7s\""
		       + "},"
		          + "\"failover\": {},"
		         + "\"id\": \"6\","
		        + "\"lastUpdated\": 1401760020643,"
		        + "\"loadingStyle\": \"circle\","
		       + "\"position\": [100,600,-500],"
		      + "\"style\": {},"
		     + "\"type\": \"audio\","
		   + "\"width\": 500,"
		   + "\"height\": 500"
		   + "},"
		   + "{"
		   + "\"cacheEnabled\": true,"
		     + "\"data\": {"
		    + "\"autoPlay\": false,"
		    + "\"loop\": 2,"
		    + "\"showControl\": true,"
		    + "\"url\": \"https://www.youtube.com/watch?v=mZp26aM-TVM\""
		  + "},"
		  + "\"failover\": {},"
		     + "\"id\": \"6\","
		   + "\"lastUpdated\": 1401760020643,"
		 + "\"loadingStyle\": \"circle\","
		+ "\"position\": [-1000,-1000,-500],"
		  + "\"style\": {},"
		  + "\"type\": \"audio\","
		 + "\"width\": 500,"
		 + "\"height\": 500"
		+ "}],"
		+ "\"style\": {},"
		+"\"type\": \"content\","
		+ "\"version\": 1.0"
		+"}";
	}
	/**
	 * Returns one entry of type effect at the origin, sized 1000 by 1000, with empty data and
	 * style, so no effect parameters are supplied by this document.
	 */
	public static String getWaterMetadata(){
		return "{\"contents\":[" + 
				"{" +
					"\"cacheEnabled\": true," +
			        "\"data\": {}," +
			        "\"failover\": {}," +
			        "\"id\": \"effect\"," +
			        "\"lastUpdated\": 1401760020643," +
			        "\"loadingStyle\": \"circle\"," +
			        "\"position\": [0,0,0]," +
			        "\"style\": {}," +
			        "\"type\": \"effect\"," +
			        "\"width\": 1000," +
			        "\"height\": 1000" +
				    "}" +
					"],"
				+ "\"style\":{},\"type\":\"content\",\"version\":1}";
	}
	
	/**
	 * Returns one 3d entry, id gear1, whose data gives a model url, a texture url and an empty
	 * frame list. It is sized by scale 30, has an empty onStart and sets cacheEnabled false.
	 */
	public static String getMapMetadata(){
		return "{\"contents\":["+ 
				"{"+
					"\"cacheEnabled\":false,"+
					"\"data\":{"+
							"\"url\":\"https://assets.example/host/map.md2\","+
							"\"texture\":\"https://assets.example/host/newGear_animate.png\","+
							"\"frame\":[]},"+
							"\"failover\":{},"+
							"\"id\":\"gear1\","+
							"\"lastUpdated\":1401760020643,"+
							"\"loadingStyle\":\"circle\","+
							"\"position\":[0,0,0],"+
							"\"style\":{},"+
							"\"type\":\"3d\","+
							"\"scale\":30,"+
							"\"onStart\":\"\""+
				  "}],"
				+ "\"style\":{},\"type\":\"content\",\"version\":1}";
	}
	
	/**
	 * Returns a DirectionalLight entry at (0,1000,-1000), sized 1 by 1, followed by an entry
	 * identical to the one from getMapMetadata. The two entries are joined by a comma padded with
	 * spaces, which JSON permits.
	 */
	public static String getLightMetadata(){
		return "{\"contents\":[" + 
					"{" +
						"\"cacheEnabled\": true," +
				         "\"data\": {\"type\":\"DirectionalLight\"}," +
				        "\"failover\": {}," +
				         "\"id\": \"1\"," +
				        "\"lastUpdated\": 0 ," +
				        "\"loadingStyle\": \"\"," +
				        "\"position\": [0,1000,-1000]," +
				        "\"style\": {}," +
				         "\"type\": \"light\"," +
				        "\"height\": 1," +
				         "\"width\": 1" +
				          "}" + " , "
				+ 
				"{"+
					"\"cacheEnabled\":false,"+
					"\"data\":{"+
							"\"url\":\"https://assets.example/host/map.md2\","+
							"\"texture\":\"https://assets.example/host/newGear_animate.png\","+
							"\"frame\":[]},"+
							"\"failover\":{},"+
							"\"id\":\"gear1\","+
							"\"lastUpdated\":1401760020643,"+
							"\"loadingStyle\":\"circle\","+
							"\"position\":[0,0,0],"+
							"\"style\":{},"+
							"\"type\":\"3d\","+
							"\"scale\":30,"+
							"\"onStart\":\"\""+
				  "}],"
				+ "\"style\":{},\"type\":\"content\",\"version\":1}";
	}
	
	
	/**
	 * Returns an obj entry, id home, whose data url names a .zip file, followed by four
	 * DirectionalLight entries. The lights sit at +5000 and -5000 on the y axis, then +5000 and
	 * -5000 on the x axis, all at z -1000.
	 */
	public static String getHomeMetadata(){
		// All four lights use id "1" and differ only in position, so only array order
		// distinguishes them. The obj entry has cacheEnabled false and is sized by scale 10 with
		// an empty onStart.
		return "{\"contents\":["
				+ "{\"cacheEnabled\":false,"
				+ "\"data\":{\"url\":\"https://assets.example/host/condo2.zip\"},"
				+ "\"failover\":{},"
				+ "\"id\":\"home\","
				+ "\"lastUpdated\":1401760020643,"
				+ "\"loadingStyle\":\"circle\","
				+ "\"position\":[0,0,0],"
				+ "\"style\":{},"
				+ "\"type\":\"obj\","
				+ "\"scale\":10,\"onStart\":\"\""
				+ "},"
				+ "{\"cacheEnabled\": true,"
				         + "\"data\": {\"type\":\"DirectionalLight\"},"
				        + "\"failover\": {},"
				         + "\"id\": \"1\","
				        + "\"lastUpdated\": 0 ,"
				        + "\"loadingStyle\": \"\","
				        + "\"position\": [0,5000,-1000],"
				        + "\"style\": {},"
				         + "\"type\": \"light\","
				        + "\"height\": 1,"
				         + "\"width\": 1"
				          + "},"

			+"{\"cacheEnabled\": true,"
			         + "\"data\": {\"type\":\"DirectionalLight\"},"
			        + "\"failover\": {},"
			         + "\"id\": \"1\","
			        + "\"lastUpdated\": 0 ,"
			        + "\"loadingStyle\": \"\","
			        + "\"position\": [0,-5000,-1000],"
			        + "\"style\": {},"
			         + "\"type\": \"light\","
			        + "\"height\": 1,"
			         + "\"width\": 1"
			          + "},"

			 +"{\"cacheEnabled\": true,"
		         + "\"data\": {\"type\":\"DirectionalLight\"},"
		        + "\"failover\": {},"
		         + "\"id\": \"1\","
		        + "\"lastUpdated\": 0 ,"
		        + "\"loadingStyle\": \"\","
		        + "\"position\": [5000,0,-1000],"
		        + "\"style\": {},"
		         + "\"type\": \"light\","
		        + "\"height\": 1,"
		         + "\"width\": 1"
		          + "},"

		        +"{\"cacheEnabled\": true,"
			         + "\"data\": {\"type\":\"DirectionalLight\"},"
			        + "\"failover\": {},"
			         + "\"id\": \"1\","
			        + "\"lastUpdated\": 0 ,"
			        + "\"loadingStyle\": \"\","
			        + "\"position\": [-5000,0,-1000],"
			        + "\"style\": {},"
			         + "\"type\": \"light\","
			        + "\"height\": 1,"
			         + "\"width\": 1"
			          + "}"		
			        + "],"
				+"\"style\":{},\"type\":\"content\",\"version\":1}";
		
	}
	
	/**
	 * Returns text identical to getHomeMetadata except that the first entry's type is awd instead
	 * of obj, so the same archive url and the same four lights are described under the other type.
	 * Edits to the lights must be made in both methods to keep the two documents alike.
	 */
	public static String getAWDMetadata(){
		return "{\"contents\":["
				+ "{\"cacheEnabled\":false,"
				+ "\"data\":{\"url\":\"https://assets.example/host/condo2.zip\"},"
				+ "\"failover\":{},"
				+ "\"id\":\"home\","
				+ "\"lastUpdated\":1401760020643,"
				+ "\"loadingStyle\":\"circle\","
				+ "\"position\":[0,0,0],"
				+ "\"style\":{},"
				+ "\"type\":\"awd\","
				+ "\"scale\":10,"
				+ "\"onStart\":\"\"},"
				+ "{\"cacheEnabled\": true,"
				         + "\"data\": {\"type\":\"DirectionalLight\"},"
				        + "\"failover\": {},"
				         + "\"id\": \"1\","
				        + "\"lastUpdated\": 0 ,"
				        + "\"loadingStyle\": \"\","
				        + "\"position\": [0,5000,-1000],"
				        + "\"style\": {},"
				         + "\"type\": \"light\","
				        + "\"height\": 1,"
				         + "\"width\": 1"
				          + "},"

			+"{\"cacheEnabled\": true,"
			         + "\"data\": {\"type\":\"DirectionalLight\"},"
			        + "\"failover\": {},"
			         + "\"id\": \"1\","
			        + "\"lastUpdated\": 0 ,"
			        + "\"loadingStyle\": \"\","
			        + "\"position\": [0,-5000,-1000],"
			        + "\"style\": {},"
			         + "\"type\": \"light\","
			        + "\"height\": 1,"
			         + "\"width\": 1"
			          + "},"

			 +"{\"cacheEnabled\": true,"
		         + "\"data\": {\"type\":\"DirectionalLight\"},"
		        + "\"failover\": {},"
		         + "\"id\": \"1\","
		        + "\"lastUpdated\": 0 ,"
		        + "\"loadingStyle\": \"\","
		        + "\"position\": [5000,0,-1000],"
		        + "\"style\": {},"
		         + "\"type\": \"light\","
		        + "\"height\": 1,"
		         + "\"width\": 1"
		          + "},"

		        +"{\"cacheEnabled\": true,"
			         + "\"data\": {\"type\":\"DirectionalLight\"},"
			        + "\"failover\": {},"
			         + "\"id\": \"1\","
			        + "\"lastUpdated\": 0 ,"
			        + "\"loadingStyle\": \"\","
			        + "\"position\": [-5000,0,-1000],"
			        + "\"style\": {},"
			         + "\"type\": \"light\","
			        + "\"height\": 1,"
			         + "\"width\": 1"
			          + "}"		
			        + "],"
				+"\"style\":{},\"type\":\"content\",\"version\":1}";
	}
	
}
