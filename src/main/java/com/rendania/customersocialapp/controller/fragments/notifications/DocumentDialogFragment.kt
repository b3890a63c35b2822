/*
 * Shows a picker dialog that lets the user attach a document by camera photo, gallery image or
 * PDF, for the category given by the "id" argument. Each click maps that category tag to its own
 * request code: camera 0–7, gallery 8–15, file 16–23. The chosen code is used to start an external
 * activity, and onActivityResult hands the returned intent, the code and capturePath to the
 * DocumentDialogListener. capturePath is shared state: it is set while a camera or document target
 * file is named and read when the result arrives. newInstance must be used so that the arguments
 * and listener are in place before onCreateDialog reads them.
 */
package com.rendania.customersocialapp.controller.fragments.notifications

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.rendania.customersocialapp.R
import com.rendania.customersocialapp.common.AppConstants
import com.rendania.customersocialapp.controller.interfaces.DocumentDialogListener
import com.rendania.customersocialapp.utils.app_util.AppUtil
import com.rendania.customersocialapp.utils.shared_preference.SPUtil
import com.rendania.customersocialapp.utils.showToast
import java.io.File
import java.io.IOException
import java.nio.charset.Charset

class DocumentDialogFragment : DialogFragment() {

    /**
     * Category tag read from the "id" argument in onCreateDialog and matched against AppConstants
     * tags by the click handlers.
     */
    private var id: String = ""
    /**
     * Registration number embedded in file names for the PUC, RC and VOTHER categories only.
     */
    private var regNo: String = ""

    private lateinit var ll_camera: LinearLayout
    private lateinit var ll_gallery: LinearLayout
    private lateinit var ll_document: LinearLayout
    /**
     * Request codes form three blocks of eight in the same category order: camera, then gallery,
     * then file. onActivityResult and the two file-naming methods tell the source and category
     * apart by these exact values.
     */
    private var REQUEST_CAMERA_ADHAR = 0
    private val REQUEST_CAMERA_PAN = 1
    private val REQUEST_CAMERA_LICENCE = 2
    private val REQUEST_CAMERA_PASSPORT = 3
    private val REQUEST_CAMERA_OTHER = 4
    private val REQUEST_CAMERA_PUC = 5
    private val REQUEST_CAMERA_RC = 6
    private val REQUEST_CAMERA_VOTHER = 7
    private val REQUEST_GALLERY_ADHAR = 8
    private val REQUEST_GALLERY_PAN = 9
    private val REQUEST_GALLERY_LICENCE = 10
    private val REQUEST_GALLERY_PASSPORT = 11
    private val REQUEST_GALLERY_OTHER = 12
    private val REQUEST_GALLERY_PUC = 13
    private val REQUEST_GALLERY_RC = 14
    private val REQUEST_GALLERY_VOTHER = 15
    private val REQUEST_FILE_ADHAR = 16
    private val REQUEST_FILE_PAN = 17
    private val REQUEST_FILE_LICENCE = 18
    private val REQUEST_FILE_PASSPORT = 19
    private val REQUEST_FILE_OTHER = 20
    private val REQUEST_FILE_PUC = 21
    private val REQUEST_FILE_RC = 22
    private val REQUEST_FILE_VOTHER = 23

    /**
     * Receives every successful result. It is held only in this field, not in the arguments
     * bundle.
     */
    var docInterface: DocumentDialogListener? = null

    /**
     * Absolute path of the last camera or document file named by this fragment. Gallery picks
     * never change it, so they report whatever was set last, or "" if nothing was.
     */
    var capturePath = ""

    /**
     * Builds a new fragment rather than configuring the receiver, so call it on any instance and
     * show the returned one. The id and regNo go into the arguments bundle, while the listener is
     * set directly.
     */
    fun newInstance(
        id: String,
        regNo: String,
        docInterface: DocumentDialogListener
    ): DocumentDialogFragment {
        val fragment = DocumentDialogFragment()
        val args = Bundle()
        args.putString("id", id)
        args.putString("regNo", regNo)
        fragment.arguments = args
        fragment.setListener(docInterface)
        return fragment
    }

    private fun setListener(docInterface: DocumentDialogListener) {
        this.docInterface = docInterface
    }

    /**
     * Only builds a File path and records it in capturePath. Nothing is written here; the camera
     * app writes through the content URI. The directory defaults to the Other directory and each
     * matching check overrides it. For example, userId "U1", regNo "R9" and time 1000 give
     * "U1REGR9NO1000_TMSC.jpg" for RC, and "U11000_TMSC.jpg" for PAN.
     */
    @Throws(IOException::class)
    private fun createImageFile(requestCode: Int): File {
        var storageDir: File? =
            AppUtil.getOtherDir(requireActivity())
        if (requestCode == REQUEST_CAMERA_ADHAR) {
            storageDir = AppUtil.getAadharDir(requireActivity())
        }
        if (requestCode == REQUEST_CAMERA_PAN) {
            storageDir = AppUtil.getPanDir(requireActivity())
        }
        if (requestCode == REQUEST_CAMERA_LICENCE) {
            storageDir = AppUtil.getLicenceDir(requireActivity())
        }
        if (requestCode == REQUEST_CAMERA_PASSPORT) {
            storageDir = AppUtil.getPassportDir(requireActivity())
        }
        if (requestCode == REQUEST_CAMERA_OTHER) {
            storageDir = AppUtil.getOtherDir(requireActivity())
        }
        if (requestCode == REQUEST_CAMERA_PUC) {
            storageDir = AppUtil.getPUCDir(requireActivity())
        }
        if (requestCode == REQUEST_CAMERA_RC) {
            storageDir = AppUtil.getRCDir(requireActivity())
        }
        if (requestCode == REQUEST_CAMERA_VOTHER) {
            storageDir = AppUtil.getVOtherDir(requireActivity())
        }
        // User id is read from shared preferences under the spSimpleUserID key and prefixes every
        // file name.
        val userId =
            SPUtil.getString(requireActivity(), getString(R.string.spSimpleUserID))
        val imageName: File
        if (requestCode == REQUEST_CAMERA_PUC || requestCode == REQUEST_CAMERA_RC || requestCode == REQUEST_CAMERA_VOTHER) {
            imageName = File(
                storageDir, (userId
                        + "REG"
                        + regNo
                        + "NO"
                        + System.currentTimeMillis()
                        + "_TMSC.jpg")
            )
        } else {
            imageName = File(
                storageDir, (userId
                        + System.currentTimeMillis()
                        + "_TMSC.jpg")
            )
        }
        val imageAbsolutePath = imageName.absolutePath
        capturePath = imageAbsolutePath
        return imageName
    }

    /**
     * Same naming scheme as createImageFile but with a .txt extension and the FILE request codes.
     * The file itself is created later, when onActivityResult writes the picked URI into it.
     */
    @Throws(IOException::class)
    private fun createDocumentFile(requestCode: Int): File {
        var storageDir: File? =
            AppUtil.getOtherDir(requireActivity())
        if (requestCode == REQUEST_FILE_ADHAR) {
            storageDir = AppUtil.getAadharDir(requireActivity())
        }
        if (requestCode == REQUEST_FILE_PAN) {
            storageDir = AppUtil.getPanDir(requireActivity())
        }
        if (requestCode == REQUEST_FILE_LICENCE) {
            storageDir = AppUtil.getLicenceDir(requireActivity())
        }
        if (requestCode == REQUEST_FILE_PASSPORT) {
            storageDir = AppUtil.getPassportDir(requireActivity())
        }
        if (requestCode == REQUEST_FILE_OTHER) {
            storageDir = AppUtil.getOtherDir(requireActivity())
        }
        if (requestCode == REQUEST_FILE_PUC) {
            storageDir = AppUtil.getPUCDir(requireActivity())
        }
        if (requestCode == REQUEST_FILE_RC) {
            storageDir = AppUtil.getRCDir(requireActivity())
        }
        if (requestCode == REQUEST_FILE_VOTHER) {
            storageDir = AppUtil.getVOtherDir(requireActivity())
        }
        val userId =
            SPUtil.getString(requireActivity(), getString(R.string.spSimpleUserID))
        val imageName: File = if (requestCode == REQUEST_FILE_PUC || requestCode == REQUEST_FILE_RC ||
            requestCode == REQUEST_FILE_VOTHER
        ) {
             File(
                storageDir,
                (userId
                        + "REG"
                        + regNo
                        + "NO"
                        + System.currentTimeMillis()
                        + "_TMSC.txt")
            )
        } else {
             File(
                storageDir,
                (userId
                        + System.currentTimeMillis()
                        + "_TMSC.txt")
            )
        }
        val imageAbsolutePath = imageName.absolutePath
        capturePath = imageAbsolutePath
        return imageName
    }

    /**
     * Returns silently when no activity can handle ACTION_IMAGE_CAPTURE or the lookup throws. In
     * that case the tap does nothing and the dialog stays open.
     */
    private fun dispatchTakePictureIntent(requestCode: Int) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        var photoFile: File? = null
        try {

            if (takePictureIntent.resolveActivity(requireActivity().packageManager) != null) {

                // Camera activity available, continue below
            } else {
                return
            }
        } catch (e: Exception) {
            return
        }

        try {
            // Sets capturePath as a side effect, before the camera starts. That is why the result
            // handler can report the photo path afterwards.
            photoFile = createImageFile(requestCode)
        } catch (ex: IOException) {
            // Error occurred while creating the File
        }
        // Continue only if the File was successfully created
        try {
            photoFile?.also {
                // FileProvider only accepts an authority that matches a provider declared in the
                // app manifest. The URI grants the camera app write access to the target file.
                val d = FileProvider.getUriForFile(
                    requireActivity(),
                    "com.rendania.customersocialapp.provider", it
                )
                // With EXTRA_OUTPUT set, the camera writes the full image to the URI, so the
                // result intent may carry no data. The listener should rely on capturePath
                // instead.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, d)
                startActivityForResult(takePictureIntent, requestCode)
            }
        } catch (e: Exception) {
            // Ignored
        }
    }

    /**
     * An unrecognised tag matches no branch and starts nothing. The same holds for fileIntent and
     * galleryIntent.
     */
    private fun cameraIntent(fragmentType: String) {
        if (fragmentType == AppConstants.TAG_AADHAR) {
            dispatchTakePictureIntent(REQUEST_CAMERA_ADHAR)
        } else if (fragmentType == AppConstants.TAG_PAN) {
            dispatchTakePictureIntent(REQUEST_CAMERA_PAN)
        } else if (fragmentType == AppConstants.TAG_LICENCE) {
            dispatchTakePictureIntent(REQUEST_CAMERA_LICENCE)
        } else if (fragmentType == AppConstants.TAG_PASSPORT) {
            dispatchTakePictureIntent(REQUEST_CAMERA_PASSPORT)
        } else if (fragmentType == AppConstants.TAG_OTHER) {
            dispatchTakePictureIntent(REQUEST_CAMERA_OTHER)
        } else if (fragmentType == AppConstants.TAG_PUC) {
            dispatchTakePictureIntent(REQUEST_CAMERA_PUC)
        } else if (fragmentType == AppConstants.TAG_RC) {
            dispatchTakePictureIntent(REQUEST_CAMERA_RC)
        } else if (fragmentType == AppConstants.TAG_VOTHER) {
            dispatchTakePictureIntent(REQUEST_CAMERA_VOTHER)
        }
    }

    private fun fileIntent(fragmentType: String) {
        if (fragmentType == AppConstants.TAG_AADHAR) {
            startFileIntent(REQUEST_FILE_ADHAR)
        } else if (fragmentType == AppConstants.TAG_PAN) {
            startFileIntent(REQUEST_FILE_PAN)
        } else if (fragmentType == AppConstants.TAG_LICENCE) {
            startFileIntent(REQUEST_FILE_LICENCE)
        } else if (fragmentType == AppConstants.TAG_PASSPORT) {
            startFileIntent(REQUEST_FILE_PASSPORT)
        } else if (fragmentType == AppConstants.TAG_OTHER) {
            startFileIntent(REQUEST_FILE_OTHER)
        } else if (fragmentType == AppConstants.TAG_PUC) {
            startFileIntent(REQUEST_FILE_PUC)
        } else if (fragmentType == AppConstants.TAG_RC) {
            startFileIntent(REQUEST_FILE_RC)
        } else if (fragmentType == AppConstants.TAG_VOTHER) {
            startFileIntent(REQUEST_FILE_VOTHER)
        }
    }

    private fun galleryIntent(fragmentType: String) {
        if (fragmentType == AppConstants.TAG_AADHAR) {
            startGalleryIntent(REQUEST_GALLERY_ADHAR)
        } else if (fragmentType == AppConstants.TAG_PAN) {
            startGalleryIntent(REQUEST_GALLERY_PAN)
        } else if (fragmentType == AppConstants.TAG_LICENCE) {
            startGalleryIntent(REQUEST_GALLERY_LICENCE)
        } else if (fragmentType == AppConstants.TAG_PASSPORT) {
            startGalleryIntent(REQUEST_GALLERY_PASSPORT)
        } else if (fragmentType == AppConstants.TAG_OTHER) {
            startGalleryIntent(REQUEST_GALLERY_OTHER)
        } else if (fragmentType == AppConstants.TAG_PUC) {
            startGalleryIntent(REQUEST_GALLERY_PUC)
        } else if (fragmentType == AppConstants.TAG_RC) {
            startGalleryIntent(REQUEST_GALLERY_RC)
        } else if (fragmentType == AppConstants.TAG_VOTHER) {
            startGalleryIntent(REQUEST_GALLERY_VOTHER)
        }
    }

    private fun startGalleryIntent(reqGallery: Int) {
        // ACTION_GET_CONTENT returns a content URI in the result intent's data. No local copy or
        // capturePath is produced for gallery picks.
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        startActivityForResult(intent, reqGallery)
    }

    private fun startFileIntent(reqFile: Int) {
        // Limits the picker to PDFs. The returned URI is recorded only in a text file, and only on
        // newer API levels.
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf")
        startActivityForResult(intent, reqFile)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored entirely, so the dialog stays open for another
        // choice.
        if (resultCode == Activity.RESULT_OK) {
            if (docInterface != null) {
                // Runs only above Android Q, that is API 30 and up. On Q and below, every result
                // goes straight to the listener and no text file is written.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    try {
                        if (requestCode == REQUEST_FILE_ADHAR || requestCode == REQUEST_FILE_PAN || requestCode == REQUEST_FILE_LICENCE
                            || requestCode == REQUEST_FILE_PASSPORT || requestCode == REQUEST_FILE_OTHER || requestCode == REQUEST_FILE_PUC || requestCode == REQUEST_FILE_RC
                            || requestCode == REQUEST_FILE_VOTHER
                        ) {
                            // For PDF picks a .txt file is created in the category directory, and
                            // capturePath is pointed at it.
                            var photoFile: File? = null
                            try {
                                photoFile = createDocumentFile(requestCode)
                            } catch (e: IOException) {
                                // Error occurred while creating the File
                            }
                            if (photoFile != null) {
                                // Store the picked document's URI in the local text file
                                val myData = data?.data.toString()
                                // Writes the content URI string, creating the file. Any exception
                                // here is caught below and reported with a toast.
                                photoFile.writeText(myData, Charset.defaultCharset())
                            }

                            docInterface!!.onFinishDocumentDialog(data, requestCode, capturePath)
                        } else {

                            docInterface!!.onFinishDocumentDialog(data, requestCode, capturePath)

                        }
                    } catch (e: Exception) {

                        // Any exception from file creation, writing or the listener ends here with
                        // a toast and a dismiss.
                        showToast(requireActivity(), "Something went wrong.Please try again")
                        dismiss()
                    }

                } else {
                    docInterface!!.onFinishDocumentDialog(data, requestCode, capturePath)
                }


            } else {
                // A null listener, for example after the fragment is recreated without
                // newInstance, only shows this toast. The result is dropped.
                showToast(requireActivity(), "Something went wrong.Please try again")

            }

            // Every RESULT_OK path closes the dialog after handling.
            dismiss()

        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (arguments != null) {
            // toString on a missing argument yields "null". That matches no tag, so the clicks
            // would start nothing.
            id = arguments?.getString("id").toString()

            regNo = arguments?.getString("regNo").toString()

        }
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
        val inflater: LayoutInflater = requireActivity().layoutInflater
        // Inflated with no parent because AlertDialog.Builder attaches the view itself.
        val view: View = inflater.inflate(R.layout.add_from_layout, null)
        builder.setView(view)
        ll_camera = view.findViewById(R.id.ll_camera)
        ll_gallery = view.findViewById(R.id.ll_gallery)
        ll_document = view.findViewById(R.id.ll_document)


        // Each option uses the category tag captured in id, so the three sources always share the
        // same category.
        ll_camera.setOnClickListener(View.OnClickListener {
            cameraIntent(id)
        })

        ll_gallery.setOnClickListener(View.OnClickListener {
            galleryIntent(id)
        })

        ll_document.setOnClickListener(View.OnClickListener {
            fileIntent(id)
        })

        val dialog: AlertDialog = builder.create()

        return dialog
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The dialog's content comes from onCreateDialog, so no separate view is returned here.
        return super.onCreateView(inflater, container, savedInstanceState)

    }
}
