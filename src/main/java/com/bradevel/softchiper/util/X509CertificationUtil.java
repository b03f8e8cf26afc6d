package com.bradevel.softchiper.util;

import com.bradevel.softchiper.bean.X509CertInfo;

import java.util.Base64;

import org.bouncycastle.asn1.x509.Certificate;

public class X509CertificationUtil {

    /**
     * Returns null only for null input. Unparseable bytes give an X509CertInfo that is empty or
     * filled up to the failing step.
     */
    public static X509CertInfo parseX509CertInfo(byte[] certData){
        X509CertInfo x509CertInfo=null;

        if(certData==null){
            return x509CertInfo;
        }

        try{
            x509CertInfo=new X509CertInfo();
            Certificate certificate=Certificate.getInstance(certData);
            //主体
            String sbj=certificate.getSubject().toString();
            // The subject is split on plain commas, so a CN value containing an escaped comma is
            // cut short. If several parts match, the last one wins.
            String cns[]=sbj.split(",");
            for(int i=0;i<cns.length;i++){
                if(cns[i].contains("cn=")||cns[i].contains("CN=")){
                    String cn=cns[i].substring(cns[i].indexOf("=")+1);
                    x509CertInfo.setCN(cn);
                }
            }
            //开始时间
            String starTime=certificate.getStartDate().getDate().toString();
            x509CertInfo.setStartDate(starTime);
            //过期时间
            String endTime=certificate.getEndDate().getDate().toString();
            x509CertInfo.setEndDate(endTime);
            //BigInteger
            String bigInteger=certificate.getSerialNumber().toString();
            x509CertInfo.setSerialNum(bigInteger);
            //公钥
            byte[] pk=certificate.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
            x509CertInfo.setPublicKey(pk);

            //base的证书信息
            String certBase=Base64.getEncoder().encodeToString(certData);
            x509CertInfo.setBase64Info(certBase);

            String subjectDN=certificate.getSubject().toString();
            x509CertInfo.setSubjectDN(subjectDN);

            String issuer=certificate.getIssuer().toString();
            x509CertInfo.setIssuer(issuer);
        }catch (Exception e){
            e.printStackTrace();
        }

        return x509CertInfo;
    }
}
