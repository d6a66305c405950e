/*
 * Lets one signer of a multi-signature issue transaction add its signature to the transaction
 * JSON. The digest bytes are rebuilt with MultiSignIssueRecombineBytes, joined with
 * ByteStringArrayListToBytes and hashed. The signer's public key is derived from the private key,
 * and every signature slot whose listed public key equals it is filled. Both overloads follow the
 * same path and differ in how the private key is read. Each catches every Exception and returns
 * either the updated JSON or a fixed message.
 */
package com.lorvomex.base;

import com.gmsm.utils.GmUtils;
import com.gmsm.utils.TjParseEncryptionKey;
import com.google.protobuf.ByteString;
import com.googlecode.protobuf.format.JsonFormat;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Base64;

import org.bouncycastle.util.encoders.Hex;

import transaction.TransactionOuterClass;

/**
 * 该类是组播业务处（发币交易中组播数字签名）的n个签名者用各自的私钥对交易摘要签名的具体实现。
 */
public class MultiSignIssue {

    /**
     * 由私钥推出公钥，在交易各输入的公钥列表中查找与之相同的公钥，对交易摘要做SM2签名，
     * 将Base64形式的签名写入对应下标j的签名位置，并返回签名后交易的json字符串；出错时返回错误描述。
     *
     * @throws Exception
     */
    public String multiSignIssueMethod(String jsonFormat, String prikey) throws Exception {
        // This text is returned when parsing succeeds but no listed key matches the signer,
        // because the JSON is printed only when flag is set.
        String resjsonFormat = "The private key is not matching";

        //try-catch中是对组播交易中的签名这个动作中所使用的类与方法的异常进行的捕捉。
        try {
            //调用组播交易中提取交易摘要的方法。
            MultiSignIssueRecombineBytes multiRecombineBytes = new MultiSignIssueRecombineBytes();
            // The digest covers only the first input's txId, the first output's token type and
            // value, and the first input's m, in that order; it is hashed once and that same hash
            // is signed at every matching slot.
            ArrayList<ByteString> pbByteStringsArrayList = multiRecombineBytes.RecombineBytesMethod(jsonFormat);
            ByteStringArrayListToBytes byteStringArrayListToBytes = new ByteStringArrayListToBytes();
            ArrayList<byte[]> bytesArrayList = byteStringArrayListToBytes.pbByteStringArrayListToBytesArrayList(pbByteStringsArrayList);
            byte[] bytes = byteStringArrayListToBytes.bytesArrayListToBytesMethod(bytesArrayList);
            GmUtils gmUtils = new GmUtils();
            byte[] sm3bytes = gmUtils.sm3Hash(bytes);
            TjParseEncryptionKey parseEncryptionKey = new TjParseEncryptionKey();
            byte[] pemPrivk = TjParseEncryptionKey.readPrikey(prikey);
            byte[] privateKey = parseEncryptionKey.readPrivateKey(pemPrivk);

            byte[] pubkbytes = gmUtils.priToPubKey(privateKey);
            // This is the hex form of the derived public key, compared below, ignoring case, with
            // each listed key after that key's first byte is removed.
            String pubkHex16 = new String(Hex.encode(pubkbytes));
            System.out.println("pubkHex16:" + pubkHex16);

            TransactionOuterClass.MultiSignTempData.Builder multiSignIssue = TransactionOuterClass.MultiSignTempData.newBuilder();
            // The JSON is parsed a second time into a builder that is edited and printed; the
            // parse inside RecombineBytesMethod only supplied the digest parts.
            JsonFormat.merge(jsonFormat, multiSignIssue);
            int i = 0, j = 0;
            boolean flag = false;
            //遍历循环交易的各个输入，从各个公钥对中读取公钥，若公钥与私钥对应的公钥相匹配，则生成签名并写入该位置。
            for (; i < multiSignIssue.getInList().size(); i++) {
                TransactionOuterClass.TXInput txInputElem = multiSignIssue.getIn(i);
                for (j = 0; j < txInputElem.getPubkeysList().size(); j++) {
                    // Listed keys are stored as Base64 text in a bytes field, so they are read as
                    // UTF-8 and decoded; invalid Base64 throws IllegalArgumentException, which
                    // ends in the generic catch.
                    byte[] pub = Base64.getDecoder().decode(multiSignIssue.getIn(i).getPubkeys(j).toStringUtf8());
                    // 去掉公钥的首字节后再比较
                    byte[] pubout = new byte[pub.length - 1];
                    // An empty decoded key makes the array size negative, and the resulting
                    // NegativeArraySizeException also lands in the generic catch.
                    System.arraycopy(pub, 1, pubout, 0, pub.length - 1);
                    // The loops keep scanning after a hit, so a key listed in several inputs or
                    // positions is signed at each of them.
                    if (Util.getHexString(pubout).equalsIgnoreCase(pubkHex16)) {
                        byte[] sig = gmUtils.sm2Sign(privateKey, sm3bytes);
                        flag = true;
                        // 将该签名写入到第i输入的第j个签名位置
                            TransactionOuterClass.TXInput.Builder txInputBuilder = multiSignIssue.getInBuilder(i);
                            // 将签名转成Base64字符串存放
                            txInputBuilder.setSigntures(j, ByteString.copyFromUtf8(Base64.getEncoder().encodeToString(sig)));

                        // setSigntures(j, …) replaces an existing entry, so the input's signature
                        // list must already hold at least j+1 entries; the signature index follows
                        // the public key index. The rebuilt input is then written back at i.
                        multiSignIssue.setIn(i, txInputBuilder.build());
                    }
                }

            }
            // The whole transaction is printed, including signatures that other signers already
            // wrote.
            if (flag)
                resjsonFormat = JsonFormat.printToString(multiSignIssue.build());

        } catch (ClassCastException e) {
            // Each catch maps an exception type to a fixed message that is printed and returned
            // instead of JSON, so callers tell success from failure only by the returned text.
            System.out.println("The  key does not match the private.");
            resjsonFormat = "The  key does not match the private.";
        } catch (NullPointerException e) {
            System.out.println("The private or key is empty.");
            resjsonFormat = "The private or key is empty.";
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("The privateKey format is incorret");
            resjsonFormat = "The privateKey format is incorret";
        } catch (FileNotFoundException e) {
            System.out.println("The file path could not be find. ");
            resjsonFormat = "The file path could not be find.";
        } catch (JsonFormat.ParseException e) {
            System.out.println("The deserialization objects failed.");
            resjsonFormat = "The deserialization objects failed.";
        } catch (IllegalStateException e) {
            System.out.println("The key does not match the private.");
            resjsonFormat = "The key does not match the private.";
        } catch (Exception e) {
            System.out.println("Something is wrong. ");
            e.printStackTrace();
            resjsonFormat = "Something is wrong. ";
        }

        return resjsonFormat;
    }


    /**
     * Follows the same flow as the two-argument overload, except that the key bytes are read with
     * the password pwd, and the Base64 public key and parsed builder are also printed; every
     * Exception is caught, so no checked exception is declared.
     */
    public String multiSignIssueMethod(String jsonFormat, String prikey, String pwd) {
        String resjsonFormat = "The private key is not matching";

        //try-catch中是对组播交易中的签名这个动作中所使用的类与方法的异常进行的捕捉。
        try {
            //调用组播交易中提取交易摘要的方法。
            MultiSignIssueRecombineBytes multiRecombineBytes = new MultiSignIssueRecombineBytes();
            ArrayList<ByteString> pbByteStringsArrayList = multiRecombineBytes.RecombineBytesMethod(jsonFormat);
            ByteStringArrayListToBytes byteStringArrayListToBytes = new ByteStringArrayListToBytes();
            ArrayList<byte[]> bytesArrayList = byteStringArrayListToBytes.pbByteStringArrayListToBytesArrayList(pbByteStringsArrayList);
            byte[] bytes = byteStringArrayListToBytes.bytesArrayListToBytesMethod(bytesArrayList);
            GmUtils gmUtils = new GmUtils();
            byte[] sm3bytes = gmUtils.sm3Hash(bytes);

            TjParseEncryptionKey parseEncryptionKey = new TjParseEncryptionKey();
            byte[] pemPrivk = TjParseEncryptionKey.readPrikey(prikey);
            byte[] privateKey = parseEncryptionKey.readPrivateKey(pemPrivk, pwd);

            byte[] pubkbytes = gmUtils.priToPubKey(privateKey);
            String pubkHex16 = new String(Hex.encode(pubkbytes));
            System.out.println("pubkHex16:" + pubkHex16);
            String pubkbs64 = Base64.getEncoder().encodeToString(pubkbytes);
            System.out.println("pubkbs64:" + pubkbs64);

            TransactionOuterClass.MultiSignTempData.Builder multiSignIssue = TransactionOuterClass.MultiSignTempData.newBuilder();
            JsonFormat.merge(jsonFormat, multiSignIssue);
            System.out.println(multiSignIssue);
            int i = 0, j = 0;
            boolean flag = false;
            //遍历循环交易的各个输入，从各个公钥对中读取公钥，若公钥与私钥对应的公钥相匹配，则生成签名并写入该位置。
            for (; i < multiSignIssue.getInList().size(); i++) {
                TransactionOuterClass.TXInput txInputElem = multiSignIssue.getIn(i);
                for (j = 0; j < txInputElem.getPubkeysList().size(); j++) {
                    byte[] pub = Base64.getDecoder().decode(multiSignIssue.getIn(i).getPubkeys(j).toStringUtf8());
                    // 去掉公钥的首字节后再比较
                    byte[] pubout = new byte[pub.length - 1];
                    System.arraycopy(pub, 1, pubout, 0, pub.length - 1);
                    if (Util.getHexString(pubout).equalsIgnoreCase(pubkHex16)) {
                        byte[] sig = gmUtils.sm2Sign(privateKey, sm3bytes);
                        flag = true;
                        // 将该签名写入到第i输入的第j个签名位置
                        TransactionOuterClass.TXInput.Builder txInputBuilder = multiSignIssue.getInBuilder(i);
                        // As above, slot j must already exist in this input's signature list, and
                        // the signature is stored as Base64 text in UTF-8 bytes.
                        txInputBuilder.setSigntures(j, ByteString.copyFromUtf8(Base64.getEncoder().encodeToString(sig)));
                        multiSignIssue.setIn(i, txInputBuilder.build());
                    }
                }

            }

            if (flag)
                resjsonFormat = JsonFormat.printToString(multiSignIssue.build());
        } catch(ClassCastException e){
            System.out.println("The  key does not match the private.");
            resjsonFormat = "The  key does not match the private.";
        }catch(NullPointerException e){
            System.out.println("The private or key is empty.");
            resjsonFormat = "The private or key is empty.";
        }catch(ArrayIndexOutOfBoundsException e){
            System.out.println("The privateKey format is incorret");
            resjsonFormat = "The privateKey format is incorret";
        }catch(FileNotFoundException e){
            System.out.println("The file path could not be find. ");
            resjsonFormat = "The file path could not be find.";
        }catch(JsonFormat.ParseException e){
            System.out.println("The deserialization objects failed.");
            resjsonFormat = "The deserialization objects failed.";
        }catch (IllegalStateException e){
            System.out.println("The key does not match the private.");
            resjsonFormat = "The key does not match the private.";
        }catch(Exception e){
            System.out.println("Something is wrong. ");
            e.printStackTrace();
            resjsonFormat = "Something is wrong. ";
        }

        return resjsonFormat;
    }
}
