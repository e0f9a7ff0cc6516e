/*
 * Shows a preview of the current letter one page at a time and offers ways to pass the rendered
 * PDF on. When the view is built, it loads an interstitial ad that is shown as soon as it arrives,
 * takes the letter from the hosting MainActivity and lets BriefDraw render its pages into a single
 * ImageView, with two arrow buttons stepping through them. The share, print and save buttons all
 * work on the same file, MeinBrief.pdf in the app's private files directory. Save copies that file
 * into a new document the user creates through the system picker, and one more button opens
 * CustomDialog.
 */
package de.zenrero.briefeapp.ui.preview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.zenrero.briefeapp.Brief;
import de.zenrero.briefeapp.BriefDraw;
import de.zenrero.briefeapp.CustomDialog;
import de.zenrero.briefeapp.MainActivity;
import de.zenrero.briefeapp.PdfDocumentAdapter;
import de.zenrero.briefeapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

public class BlankFragment extends Fragment {

    private CustomDialog customDialog;
    private Context viewContext;
    private Resources res;
    private Context context;
    /**
     * seiten holds the page count reported by BriefDraw, and seitenPos the 1-based number of the
     * page on screen, which the arrow handlers keep within 1..seiten.
     */
    private int seiten = 0;
    private int seitenPos = 0;
    private FloatingActionButton fButton1;
    private FloatingActionButton fButton2;
    private FloatingActionButton fButton3;
    private ImageView imageView;
    private ImageButton imageButton1;
    private ImageButton imageButton2;
    private Brief brief;
    /**
     * Set by the load callback when an ad arrives and reset to null when loading fails; the save
     * button reads it to decide whether to show the ad before opening the picker.
     */
    private InterstitialAd mInterstitialAd;
    private ActivityResultLauncher<Intent> launcher;
    private Uri baseDocumentTreeUri;


    public BlankFragment() {
    }

    public static BlankFragment newInstance() {
        return new BlankFragment();
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        AdRequest adRequest = new AdRequest.Builder().build();
        context = getContext();
        res = context.getResources();
        final View root = inflater.inflate(R.layout.blank_fragment, container, false);

        // Loading is asynchronous, so the callbacks run later, after this method has wired up the
        // buttons and returned the view; a loaded ad is shown right away.
        InterstitialAd.load(getContext(), "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd ) {
                    mInterstitialAd = interstitialAd;
                    if (mInterstitialAd != null) {
                        mInterstitialAd.show(getActivity());
                        root.setVisibility(View.VISIBLE);
                    }else{
                        root.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
        });
        imageView = root.findViewById(R.id.imageView);
        fButton1 = root.findViewById(R.id.floatingActionButton);
        fButton2 = root.findViewById(R.id.floatingActionButton3);
        fButton3 = root.findViewById(R.id.floatingActionButton4);
        imageButton1 = root.findViewById(R.id.imageButton14);
        imageButton2 = root.findViewById(R.id.imageButton15);
        viewContext = root.getContext();

        // Casting to MainActivity means this fragment only works when hosted by that activity; any
        // other host throws ClassCastException here.
        brief = ((MainActivity) getActivity()).getBrief();

        ArrayList<ImageView> aImageView = new ArrayList<>();
        aImageView.add(imageView);

        // BriefDraw takes a list of image views, but only one is passed, so pages are shown one at
        // a time through setBild with a zero-based index.
        final BriefDraw briefDraw = new BriefDraw(aImageView,viewContext,brief);
        seiten = briefDraw.getAnzPages();
        // the preview starts on the last page
        seitenPos = seiten;


        // The arrows appear only for more than one page; forward starts disabled because the
        // preview opens on the last page, and with 0 or 1 pages both stay hidden.
        if(seiten > 1){
            imageButton2.setEnabled(false);
            imageButton1.setVisibility(View.VISIBLE);
            imageButton2.setVisibility(View.VISIBLE);
        }else{
            imageButton1.setVisibility(View.INVISIBLE);
            imageButton2.setVisibility(View.INVISIBLE);
        }

        imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Backward step: with 3 pages and seitenPos 3, a click sets seitenPos to 2 and
                // draws index 1; a second click reaches 1, draws index 0 and disables this button.
                if(seitenPos > 1) {
                    imageButton2.setEnabled(true);
                    seitenPos = seitenPos - 1;
                    briefDraw.setBild(seitenPos-1);
                    if(seitenPos == 1){
                        imageButton1.setEnabled(false);
                    }
                }
            }
        });

        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forward step mirrors the backward one: from seitenPos 1 of 3 it re-enables
                // backward, moves to 2 and draws index 1, and disables itself once seitenPos
                // reaches seiten.
                if(seitenPos < seiten) {
                    imageButton1.setEnabled(true);
                    seitenPos = seitenPos + 1;
                    briefDraw.setBild(seitenPos-1);
                    if(seitenPos == seiten){
                        imageButton2.setEnabled(false);
                    }
                }
            }
        });

        fButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File pdfFile = new File(getContext().getFilesDir(), "MeinBrief.pdf");
                // FileProvider turns the private file into a content URI; it throws
                // IllegalArgumentException if the authority or file path is not covered by the
                // app's provider configuration.
                Uri pdfUri = FileProvider.getUriForFile(getContext(), "de.zenrero.briefeapp.provider", pdfFile);

                final Intent intent = new Intent(Intent.ACTION_SEND);

                // The read grant lets the receiving app open the content URI without any storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("application/pdf");
                intent.putExtra(Intent.EXTRA_STREAM,pdfUri);

                intent.putExtra(Intent.EXTRA_SUBJECT,res.getString(R.string.created_with));
                startActivity(Intent.createChooser(intent, res.getString(R.string.sende_codument)));
            }
        });

        fButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The PDF is printed through a PdfDocumentAdapter built from the file path, with
                // default print attributes and the job name "Document"; exceptions while starting
                // the job are swallowed.
                PrintManager printManager = (PrintManager) getContext().getSystemService(Context.PRINT_SERVICE);
                Toast.makeText(getContext(), res.getString(R.string.print_manager), Toast.LENGTH_LONG).show();
                if (printManager != null) {
                    try {

                        File pdfFile = new File(getContext().getFilesDir(), "MeinBrief.pdf");
                        PrintAttributes.Builder b = new PrintAttributes.Builder();
                        PrintDocumentAdapter pda = new PdfDocumentAdapter(getContext(), pdfFile.getAbsolutePath());
                        PrintAttributes printAttributes = b.build();
                        printManager.print("Document", pda, printAttributes);
                    } catch (Exception e) {
                    }
                }else {
                        Toast.makeText(getContext(), res.getString(R.string.print_manager), Toast.LENGTH_LONG).show();
                }
            }
        });

        // Versand per Post: Email, Kauf und Upload laufen im CustomDialog
        root.findViewById(R.id.floatingActionButton2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog = new CustomDialog(getContext(), getActivity());
                customDialog.show();
            }
        });

        // Passed to the picker as its suggested starting location when the user saves the PDF.
        final Uri uri = Uri.fromFile(Environment.getExternalStorageDirectory());

        // copies the generated PDF into the document chosen by the user
        ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only RESULT_OK writes anything; if the user backs out of the picker, no
                    // document is filled.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        if (result != null) {
                            OutputStream outputStream = null;
                            try {
                                // The result intent's data is the URI of the document the user
                                // just created; failing to open it is rethrown unchecked and ends
                                // the app.
                                outputStream = getContext().getContentResolver().openOutputStream(result.getData().getData());
                            } catch (FileNotFoundException e) {
                                throw new RuntimeException(e);
                            }
                            File pdfFile = new File(getContext().getFilesDir(), "MeinBrief.pdf");
                            try {
                                // The whole PDF is read into memory and written in one call; a
                                // missing MeinBrief.pdf raises an IOException that is likewise
                                // rethrown unchecked.
                                outputStream.write(Files.readAllBytes(pdfFile.toPath()));
                                outputStream.close();
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            });

        fButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is launched whether or not an ad was ready, so saving never depends
                // on the ad.
                if ( mInterstitialAd != null ) {
                    mInterstitialAd.show( getActivity() );
                } else {
                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                }
                createFile(uri,someActivityResultLauncher);
            }
        });

        return root;
    }

    /**
     * ACTION_CREATE_DOCUMENT lets the user pick where a new PDF named meinbrief.pdf is created;
     * the chosen URI comes back through the given launcher to the callback that copies the file.
     */
    private void createFile(Uri pickerInitialUri, ActivityResultLauncher<Intent> launcher) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_TITLE, "meinbrief.pdf");
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);
        launcher.launch(intent);
    }

    /**
     * Builds a plain alert with a title, a message and an OK button that only dismisses it.
     */
    private void showInformationDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
