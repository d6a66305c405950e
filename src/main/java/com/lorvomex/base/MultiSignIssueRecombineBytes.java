/*
 * Parses a multi-signature issue transaction from JSON and returns, in a fixed order, the byte
 * parts that MultiSignIssue joins and hashes as the signing digest. The first input's txId and the
 * first output's token type come first, both Base64-decoded, followed by the first output's value
 * and the first input's m as encoded by BitStream.
 */
package com.lorvomex.base;

import com.google.protobuf.ByteString;
import com.googlecode.protobuf.format.JsonFormat;
import com.lorvomex.bitstream.BitStream;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import transaction.TransactionOuterClass;

public class MultiSignIssueRecombineBytes {
	/**
     * 该方法用于组播业务处（发币交易中组播数字签名）时，从json格式的交易中取出参与交易摘要计算的各部分字节。
     *
     * @throws JsonFormat.ParseException
     */
    public ArrayList<ByteString> RecombineBytesMethod(String jsonFormat) throws JsonFormat.ParseException {
        // 解析json交易为MultiSignTempData对象
        TransactionOuterClass.MultiSignTempData.Builder multiSignIssue = TransactionOuterClass.MultiSignTempData.newBuilder();
        JsonFormat.merge(jsonFormat, multiSignIssue);

    /*
        依次取出以下数据：
        1.ins[0].getTxId() :第一个输入所引用的前一交易的交易ID，经过Base64解码
        2.outs[0].getTokenType() :第一个输出的Token类型，经过Base64解码
        3.outs[0].getValue() :第一个输出的Value数量，经过PutUint64编码
        4.ins[0].getM() ：第一个输入中的m值，经过PutUint32编码
      */
        ArrayList<ByteString> res = new ArrayList<>();
        // txId
        List<TransactionOuterClass.TXInput> ins = multiSignIssue.getInList();
        // Only element 0 is read; an empty input or output list throws IndexOutOfBoundsException.
        ByteString inbs = ins.get(0).getTxId();
        // The field holds Base64 text, so its raw bytes are decoded; text that is not valid Base64
        // throws IllegalArgumentException.
        res.add( ByteString.copyFrom(Base64.getDecoder().decode(inbs.toByteArray())));

        // out
        List<TransactionOuterClass.TXOutput> outs = multiSignIssue.getOutList();
        ByteString outbs = outs.get(0).getTokenType();
        res.add( ByteString.copyFrom(Base64.getDecoder().decode(outbs.toByteArray())));

        // 交易金额
        long v = multiSignIssue.getOut(0).getValue();
        BitStream bs = new BitStream();
        // value(交易的输出的value)
        byte[] valBytes = bs.PutUint64(v);
        res.add(ByteString.copyFrom(valBytes));

        // m
        int m = multiSignIssue.getIn(0).getM();
        // M
        byte[] mBytes = bs.PutUint32(m);
        res.add(ByteString.copyFrom(mBytes));
        return res;

    }




}
