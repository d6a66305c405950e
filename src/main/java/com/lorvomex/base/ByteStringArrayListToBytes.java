/*
 * Converts a list of protobuf ByteStrings into byte arrays, and joins byte arrays in list order
 * into one array. The two joining methods give the same bytes: one copies whole arrays, the other
 * goes through boxed Byte values.
 */
package com.lorvomex.base;

import com.google.protobuf.ByteString;
import com.googlecode.protobuf.format.JsonFormat;

import java.util.ArrayList;

public class ByteStringArrayListToBytes {
	    public ArrayList<byte[]> pbByteStringArrayListToBytesArrayList(ArrayList<ByteString> pbByteStringArrayList)
	            throws JsonFormat.ParseException {
	        ArrayList<byte[]> bytesArrayList = new ArrayList<>();
	        for(int i=0;i< pbByteStringArrayList.size();i++){
	            // Order is kept, so element i of the result holds the bytes of ByteString i.
	            bytesArrayList.add(pbByteStringArrayList.get(i).toByteArray());
	        }
	        return bytesArrayList;
	    }

     public byte[] bytesArrayListToBytesMethod(ArrayList<byte[]> bytesArrayList)
	            throws JsonFormat.ParseException {
	         int num =0;
	    	 for(int i=0;i<bytesArrayList.size();i++){
	         	num+=bytesArrayList.get(i).length;
	         }
	         // The total length is summed first so the array is allocated once; e.g. lengths 2, 0
	         // and 3 give a 5-byte array written at offsets 0, 2 and 2. A sum past
	         // Integer.MAX_VALUE wraps negative and the allocation throws.
	         byte[] allbytes = new byte[num];
	         int k=0;
	         for(int i=0;i<bytesArrayList.size();i++){

	              // k is the next write offset; the k==0 branch also writes at offset 0, so both
	              // branches give the same result.
	              if(k==0){
	                  System.arraycopy(bytesArrayList.get(i),0,allbytes,0,bytesArrayList.get(i).length);
	                  k=bytesArrayList.get(i).length;
	              }else{
	                  System.arraycopy(bytesArrayList.get(i),0,allbytes,k,bytesArrayList.get(i).length);
	                  k=k+bytesArrayList.get(i).length;
	              }
	          }
	         return allbytes;
     }


    public byte[] bytesArrayListToBytesMethod2(ArrayList<byte[]> bytesArrayList)
            throws JsonFormat.ParseException {
        // Every byte is boxed into byteList, then copied into a Byte array of the summed length
        // and unboxed, giving the same bytes as bytesArrayListToBytesMethod.
        ArrayList<Byte> byteList = new ArrayList<>();
        for (int i = 0; i < bytesArrayList.size(); i++) {
            byte[] y = bytesArrayList.get(i);
            for (int j = 0; j < y.length; j++) {
                byteList.add(Byte.valueOf(y[j]));
            }
        }


        int len = 0;
        for (int i = 0; i < bytesArrayList.size(); i++) {
            len += bytesArrayList.get(i).length;
        }
        byte[] allbytes = new byte[len];

        Byte[] res = new Byte[len];
        byteList.toArray(res);

        for (int i = 0; i < res.length; i++) {
            allbytes[i] = res[i];
        }
        return allbytes;
    }

}
