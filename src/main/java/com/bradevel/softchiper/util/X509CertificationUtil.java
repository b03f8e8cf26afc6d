/*
 * Parses DER-encoded X.509 certificate bytes with Bouncy Castle into an X509CertInfo. It holds the
 * subject CN and DN, the issuer, the validity dates, the serial number, the raw public key bits
 * and a Base64 copy of the input.
 */
package com.bradevel.softchiper.util;

import com.bradevel.softchiper.bean.X509CertInfo;

import java.util.Base64;

import org.bouncycastle.asn1.x509.Certificate;

public class X509CertificationUtil {

    public static X509CertInfo parseX509CertInfo(byte[] certData){
        X509CertInfo x509CertInfo=null;

        // A null input returns null without logging.
        if(certData==null){
            return x509CertInfo;
        }

        try{
            // The bean is created before parsing, so invalid bytes yield a non-null X509CertInfo
            // that is empty or only partly filled.
            x509CertInfo=new X509CertInfo();
            Certificate certificate=Certificate.getInstance(certData);
            //主体
            // The subject is split on plain commas, so a CN value containing an escaped comma is
            // cut short. If several parts match, the last one wins.
            String[] cns=certificate.getSubject().toString().split(",");
            for(int i=0;i<cns.length;i++){
                if(cns[i].contains("cn=")||cns[i].contains("CN=")){
                    // Keeps everything after the first "=", so "CN=Alice" gives "Alice".
                    String cn=cns[i].substring(cns[i].indexOf("=")+1);
                    x509CertInfo.setCN(cn);
                }
            }
            //开始时间
            x509CertInfo.setStartDate(certificate.getStartDate().getDate().toString());
            //过期时间
            x509CertInfo.setEndDate(certificate.getEndDate().getDate().toString());
            //序列号
            x509CertInfo.setSerialNum(certificate.getSerialNumber().toString());
            //公钥
            x509CertInfo.setPublicKey(certificate.getSubjectPublicKeyInfo().getPublicKeyData().getBytes());

            //base的证书信息
            x509CertInfo.setBase64Info(Base64.getEncoder().encodeToString(certData));

            x509CertInfo.setSubjectDN(certificate.getSubject().toString());

            x509CertInfo.setIssuer(certificate.getIssuer().toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        return x509CertInfo;
    }
}
