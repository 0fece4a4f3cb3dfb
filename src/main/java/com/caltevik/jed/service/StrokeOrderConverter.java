package com.caltevik.jed.service;

import com.caltevik.japanese.stroke.StrokeOrder;
import com.caltevik.utils.IntegerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class which implements the logic to convert
 * the data of .sod file into StrokeOrder 
 */
public class StrokeOrderConverter {

	public interface StrokeOrderFactory{
		StrokeOrder newStrokeOrder();
	}
	
	/**
	 * Default factory making StrokeOrder objects that draw nothing and whose get() returns null.
	 * The setter replaces it for every caller.
	 */
	private static StrokeOrderFactory strokeOrderFactory = new StrokeOrderFactory() {
		
		public StrokeOrder newStrokeOrder() {
			return new StrokeOrder() {
				public void moveTo(double x, double y) {}
				public void lineTo(double startX, double startY) {}
				public Object get() {return null;}
				public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {}
			};
		}
	};

	
	/**
	 * Set the strokeOrderFactory which will be used in {@link #getKanjiPath(byte[])} (default is a dummy implementation)
     * 
     * @param strokeOrderFactory
	 */
	public static void setStrokeOrderFactory(StrokeOrderFactory strokeOrderFactory){
		StrokeOrderConverter.strokeOrderFactory  = strokeOrderFactory;
	}
	
	
	/**
	 * Find the number of stroke from the provided data (the first
	 * 2-bytes value)
	 * @param data to extract the first value from
	 * @return the number of strokes
	 */
    public static int getKanjiStrokeNumber(byte[] data){
    	// The stroke count is the first 2-byte value, the same value getKanjiPath reads first.
    	return IntegerUtils.bytesToShort(data);
    }
	
	/**
	 * Return a list of StrokeOrder from the provided byte array
	 * 
	 * @param data
	 *            the data to extract the StrokeOrder from
	 * @return
	 */
    public static List<StrokeOrder> getKanjiPath(byte[] data) {
		
		short[] shortData = IntegerUtils.byte2short(data);
		return getKanjiPath(shortData);
	}
    
	/**
	 * Layout: stroke count, then for each stroke its length followed by that many values. Example:
	 * {2, 3, a, b, c, 1, d} gives two strokes, one of 3 values and one of 1.
	 */
	private static List<StrokeOrder> getKanjiPath(short[] data){
		int pos = 0;
		int numberOfStroke = data[pos++];
		
		List<StrokeOrder> paths = new ArrayList<StrokeOrder>();
		
		for (int stroke = 0; stroke < numberOfStroke; stroke++) {
			int subDataLength = data[pos++];

			short[] subData = new short[subDataLength];
			System.arraycopy(data, pos, subData, 0, subDataLength);
			
			StrokeOrder strokeOrder = strokeOrderFactory.newStrokeOrder();
			getKanjiPath(strokeOrder, subData);
			paths.add(strokeOrder);
			pos+=subDataLength;
		}
		
		
		return paths;
	}
	
	
	/**
	 * Each command is a type, a relative flag (1 = relative), then coordinates in hundredths, so
	 * 1250 becomes 12.5. Returns the summed type 3 segment lengths. path may be null to get only
	 * the length.
	 */
	public static int getKanjiPath(StrokeOrder path, short[] data){
		// used to translate data into the provided path
		double lastX=0d,lastY=0d;
		double last2X=0d, last2Y=0d;
        double startX=0d,startY=0d;
		short type=0;
		int pos=0;
		
		int length=0;
		boolean hasMore=true;
		while(hasMore){
			// Type 0 means the next value is a command type. It is reset after each command.
			if(type==0){
				type = data[pos++];
			}
			else{
				
				double x, y;
				boolean relative = data[pos++] == 1;
				
				if (type == 1) { // Bezier 1 point
					// Example: last2 (10,10) and last (12,14) give a first control point of (14,18).
					double p1X =  2 * lastX -last2X;
					double p1Y = 2 * lastY -last2Y;
					
					double p2X = data[pos++] / 100d;
					double p2Y = data[pos++] / 100d;
					x = data[pos++] / 100d;
					y = data[pos++] / 100d;
					if(relative){
						p2X+=lastX;
						p2Y+=lastY;
						x +=lastX;
						y +=lastY;
					}
					
					if(path!=null){
						path.curveTo(p1X, p1Y, p2X, p2Y, x, y);
					}
					
					// last2 always holds the point before the current one, for the next type 1
					// command.
					last2X=lastX;
					last2Y = lastY;
					
					
				} else if (type == 2) { // moveTo
					x = data[pos++] / 100d;
					y = data[pos++] / 100d;
					if(relative){
						x +=lastX;
						y +=lastY;
					}
					last2X = lastX;
					last2Y = lastY;
					startX = x;
					startY = y;
					if(path!=null){
						path.moveTo(x, y);
					}
				} else if (type == 3) { // Bezier 2 points
					double p1X = data[pos++] / 100d;
					double p1Y = data[pos++] / 100d;
					double p2X = data[pos++] / 100d;
					double p2Y = data[pos++] / 100d;
					
					x = data[pos++] / 100d;
					y = data[pos++] / 100d;
					
					if (relative) {
						p1X += lastX;
						p1Y += lastY;
						p2X += lastX;
						p2Y += lastY;
						
						x += lastX;
						y += lastY;
					}
			
					if(path!=null){
						path.curveTo(p1X, p1Y, p2X, p2Y, x, y);
					}
					
					// approximate the length of the curve by the distance to its end point
					double power = Math.pow(x - lastX, 2) + Math.pow(y - lastY,2);
					// The compound assignment narrows to int each time, so each segment is
					// truncated. Example: 3.7 then 2.6 gives 3 then 5.
					length += Math.sqrt(power); 

					last2X = lastX;
					last2Y = lastY;

				} else if (type == 4) { // line to start
					x = startX;
					y = startY;
					if(path!=null){
						path.lineTo(startX, startY);
					}
				}
				else{
					// An unknown type keeps the current point. Its relative flag has already been
					// consumed.
					System.out.println("Unknown type: " + type);
					x = lastX;
					y = lastY;
				}
				
				
				type = 0;
				
				lastX = x;
				lastY = y;
			}
			// The loop stops once every value has been read.
			hasMore = data.length> pos;
		}
		

		return length;
	}


	



	
}
